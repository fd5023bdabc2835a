package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelVv); no member is read yet.
 */
public class PanelSpecV {
}
