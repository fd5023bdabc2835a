package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelL); no member is read yet.
 */
public class PanelSpecL {
}
