package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelII); no member is read yet.
 */
public class PanelSpecI {
}
