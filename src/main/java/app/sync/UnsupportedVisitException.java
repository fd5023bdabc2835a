package app.sync;

/**
 * A visitor was asked for an entry or operation it does not make.
 */
public class UnsupportedVisitException extends RuntimeException {
}
