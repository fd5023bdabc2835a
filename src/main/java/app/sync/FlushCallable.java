/*
 * Flushes the host's model, which must be a CacheOwner or the cast fails, and returns null.
 */
package app.sync;

import java.util.concurrent.Callable;

class FlushCallable implements Callable {

    final ActionHost host;

    FlushCallable(ActionHost host) {
        this.host = host;
    }

    public Void call() throws DeviceAccessException, ApplicationException {
        ((CacheOwner) host.getModel()).flush();
        return null;
    }
}
