package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelAae); no member is read yet.
 */
public class PanelSpecAae {
}
