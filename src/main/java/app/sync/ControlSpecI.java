package app.sync;

/**
 * What one embedded control of the dialogs shows (DialogHandler.showControlI); no member is read yet.
 */
public class ControlSpecI {
}
