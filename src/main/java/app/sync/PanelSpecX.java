package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelX); no member is read yet.
 */
public class PanelSpecX {
}
