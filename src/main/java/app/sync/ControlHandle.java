package app.sync;

/**
 * A control that the dialogs create in a frame of the main window (DialogHandler.createControl).
 */
public interface ControlHandle extends FrameBinding {
}
