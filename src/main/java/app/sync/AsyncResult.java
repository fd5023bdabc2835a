package app.sync;

import java.util.concurrent.TimeoutException;

/**
 * The outcome of an operation that completes later.
 */
public interface AsyncResult<T> {

    /** Waits up to timeout ms for the outcome; a failure is thrown as a RoofException. */
    T await(long timeout) throws TimeoutException, InterruptedException;
}
