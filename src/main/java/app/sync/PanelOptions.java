package app.sync;

/**
 * The display options of a panel of the dialogs (DialogHandler.showPanelLp); no member is read yet.
 */
public class PanelOptions {
}
