package app.sync;

/**
 * Thrown where the text form of the dialogs has nothing to give (DialogHandler.getDisplay).
 */
public class StubError extends Error {
}
