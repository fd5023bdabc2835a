package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelH); no member is read yet.
 */
public class PanelSpecH {
}
