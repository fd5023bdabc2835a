package app.sync;

/**
 * Called back by a panel that the dialogs open (DialogHandler.showNamedPanel, onPanelRd).
 */
public interface PanelCallback {
}
