package app.sync;

/**
 * An item that a panel of the dialogs shows (DialogHandler.showPanelI, showPanelVi, showPanelBi).
 */
public interface PanelItem {
}
