package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelOs); no member is read yet.
 */
public class PanelSpecOs {
}
