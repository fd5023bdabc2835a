package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelS2); no member is read yet.
 */
public class PanelSpecS2 {
}
