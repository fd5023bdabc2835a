package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelE); no member is read yet.
 */
public class PanelSpecE {
}
