package app.sync;

/**
 * A ResultCallback under the name the file-access factories use.
 */
public interface AddressFutureListener<T> extends ResultCallback<T> {
}
