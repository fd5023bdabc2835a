package app.sync;

/**
 * A view bound to a frame of the main window (DialogHandler.toFrame).
 */
public interface FrameBinding {
}
