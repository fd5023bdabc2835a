package app.sync;

import com.lanladex.roof.exception.RoofException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * A value or a failure that arrives later. Every way of completing goes through succeed or fail,
 * which subclasses may extend; the first completion wins. Callbacks run on the completing thread,
 * or at once when added after completion.
 */
public class AddressFuture<T> implements AsyncResult<T> {
    private boolean done;
    private Object value;
    private Exception error;
    private List<ResultCallback> callbacks = new ArrayList<ResultCallback>();

    public AddressFuture() {
    }

    /**
     * Completes with value (the content of a store's Value), or fails when value is an Exception
     * or a store's ErrorResponse.
     */
    public void set(Object value) {
        if (value instanceof Value) {
            value = ((Value) value).getContent();
        }
        if (value instanceof ErrorResponse) {
            fail(new RoofException(value.toString()));
        } else if (value instanceof Exception) {
            fail((Exception) value);
        } else {
            succeed(value);
        }
    }

    public void setResult(Object value) {
        set(value);
    }

    public void complete(Object value) {
        set(value);
    }

    public void setException(Exception error) {
        fail(error);
    }

    public void succeed(Object value) {
        finish(value, null);
    }

    public void fail(Exception error) {
        finish(null, error);
    }

    private void finish(Object result, Exception failure) {
        List<ResultCallback> toRun;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            value = result;
            error = failure;
            toRun = callbacks;
            callbacks = null;
            notifyAll();
        }
        for (ResultCallback callback : toRun) {
            run(callback);
        }
    }

    @SuppressWarnings("unchecked")
    private void run(ResultCallback callback) {
        if (error != null) {
            callback.notifyFailed(this, error);
        } else {
            callback.notifySucceeded(this, value);
        }
    }

    public synchronized boolean isDone() {
        return done;
    }

    /** The value if completed successfully, else null; never waits. */
    @SuppressWarnings("unchecked")
    public synchronized T getResult() {
        return (T) value;
    }

    /** Waits up to timeout ms (0 waits without limit). */
    @SuppressWarnings("unchecked")
    public T get(long timeout) throws TimeoutException, InterruptedException {
        synchronized (this) {
            long end = System.currentTimeMillis() + timeout;
            while (!done) {
                long left = timeout == 0 ? 0 : end - System.currentTimeMillis();
                if (timeout != 0 && left <= 0) {
                    throw new TimeoutException("no result after " + timeout + " ms");
                }
                wait(left);
            }
        }
        if (error instanceof RoofException) {
            throw (RoofException) error;
        }
        if (error != null) {
            throw new RoofException(error);
        }
        return (T) value;
    }

    public T await(long timeout) throws TimeoutException, InterruptedException {
        return get(timeout);
    }

    public T waitFor(long timeout) throws TimeoutException, InterruptedException {
        return get(timeout);
    }

    public void addCallback(ResultCallback callback) {
        synchronized (this) {
            if (!done) {
                callbacks.add(callback);
                return;
            }
        }
        run(callback);
    }

    public void addListener(ResultCallback callback) {
        addCallback(callback);
    }

    /** Passes this future's outcome on to target once it is known. */
    public void attach(final ChainedFuture target) {
        addCallback(new ResultCallback() {
            public void notifySucceeded(AddressFuture future, Object result) {
                target.succeed(result);
            }

            public void notifyFailed(AddressFuture future, Exception failure) {
                target.fail(failure);
            }
        });
    }

    /** Gives target this (completed) future's outcome; a null target is ignored. */
    protected void chainFuture(ChainedFuture target) {
        if (target == null) {
            return;
        }
        if (error != null) {
            target.fail(error);
        } else {
            target.succeed(value);
        }
    }
}
