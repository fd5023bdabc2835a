package app.sync;

/**
 * What one panel of the dialogs shows (DialogHandler.showPanelA); no member is read yet.
 */
public class PanelSpecS {
}
