package app.sync;

/**
 * An update of the program that the dialogs are told of (DialogHandler.onUpdate); no member is read yet.
 */
public class UpdateInfo {
}
