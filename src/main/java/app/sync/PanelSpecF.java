package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelF); no member is read yet.
 */
public class PanelSpecF {
}
