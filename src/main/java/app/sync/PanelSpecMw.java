package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelMw); no member is read yet.
 */
public class PanelSpecMw {
}
