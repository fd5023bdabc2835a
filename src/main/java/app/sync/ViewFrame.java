package app.sync;

/**
 * A frame of the main window that the dialogs open their views in.
 */
public interface ViewFrame {
}
