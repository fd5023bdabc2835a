package app.sync;

/**
 * A list panel of the dialogs (DialogHandler.showPanelBList).
 */
public interface PanelListB {
}
