package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelD); no member is read yet.
 */
public class PanelSpecD {
}
