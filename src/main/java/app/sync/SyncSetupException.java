package app.sync;

/**
 * A sync or backup element could not be set up; its thread retries.
 */
public class SyncSetupException extends Exception {
    public SyncSetupException(String message) {
        super(message);
    }
}
