package app.sync;

/**
 * The target of an import changed while it ran: the import is to be made again.
 */
public class RetryException extends Exception {
}
