package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelLv); no member is read yet.
 */
public class PanelSpecLv {
}
