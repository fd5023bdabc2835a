package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelAat); no member is read yet.
 */
public class PanelSpecAat {
}
