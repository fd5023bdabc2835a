package app.sync;

/**
 * What one embedded control of the dialogs shows (DialogHandler.showControlV); no member is read yet.
 */
public class ControlSpecV {
}
