package app.sync;

/**
 * What one embedded control of the dialogs shows (DialogHandler.showControlZ); no member is read yet.
 */
public class ControlSpecZ {
}
