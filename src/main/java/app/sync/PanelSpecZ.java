package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelZ); no member is read yet.
 */
public class PanelSpecZ {
}
