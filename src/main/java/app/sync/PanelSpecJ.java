package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelJ); no member is read yet.
 */
public class PanelSpecJ {
}
