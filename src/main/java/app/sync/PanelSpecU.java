package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelU); no member is read yet.
 */
public class PanelSpecU {
}
