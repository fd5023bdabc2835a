package app.sync;

import java.util.concurrent.Callable;

class FlushCallable implements Callable {

    final ActionHost host;

    FlushCallable(ActionHost topLevel) {
        host = topLevel;
    }

    public Void call() throws DeviceAccessException, ApplicationException {
        ((CacheOwner) host.getModel()).flush();
        return null;
    }
}
