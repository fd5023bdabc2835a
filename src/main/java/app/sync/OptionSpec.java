package app.sync;

/**
 * An option that the dialogs apply to a control (DialogHandler.applyOption); no member is read yet.
 */
public class OptionSpec {
}
