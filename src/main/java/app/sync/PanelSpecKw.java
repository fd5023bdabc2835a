package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.runWithPanelKw); no member is read yet.
 */
public class PanelSpecKw {
}
