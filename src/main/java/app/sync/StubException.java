package app.sync;

/**
 * Thrown by a dialog that has no text form (DialogHandler).
 */
public class StubException extends RuntimeException {
}
