package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelC); no member is read yet.
 */
public class PanelSpecC {
}
