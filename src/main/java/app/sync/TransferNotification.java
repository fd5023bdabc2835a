package app.sync;

/**
 * A notice about a transfer, shown to the user with the application status.
 */
public interface TransferNotification {
}
