package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelAbd); no member is read yet.
 */
public class PanelSpecAbd {
}
