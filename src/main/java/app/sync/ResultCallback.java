package app.sync;

/**
 * Told once when an AddressFuture completes, with its value or its failure.
 */
public interface ResultCallback<T> {

    void notifySucceeded(AddressFuture future, T result);

    void notifyFailed(AddressFuture future, Exception error);
}
