package app.sync;

/**
 * A child control that the dialogs create (DialogHandler.createChild).
 */
public interface ChildControl {
}
