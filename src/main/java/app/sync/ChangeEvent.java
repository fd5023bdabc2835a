package app.sync;

/**
 * A change that the dialogs are told of (DialogHandler.onChange); no member is read yet.
 */
public class ChangeEvent {
}
