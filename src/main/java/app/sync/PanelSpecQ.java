package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelQ); no member is read yet.
 */
public class PanelSpecQ {
}
