package app.sync;

import com.lanladex.roof.capabilities.CapabilitiesJNI;
import com.lanladex.roof.exception.RoofException;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Initializes the device capabilities once the device address is resolved
 * and completes the given future with them.
 */
class CapabilitiesCallback implements ResultCallback<InetSocketAddress> {

    final NasDevice device;
    private final ChainedFuture future;

    CapabilitiesCallback(NasDevice device, ChainedFuture future) {
        this.device = device;
        this.future = future;
    }

    @Override
    public void notifySucceeded(AddressFuture request, InetSocketAddress result) {
        try {
            NasDevice.log.debug("initializing capabilities for device " + device.getLabel());
            CapabilitiesJNI roofJni = new CapabilitiesJNI(result);
            roofJni.setAsyncExecutor(device.asyncExecutor);
            roofJni.setDeviceConnection(device.connection);
            roofJni.setConnectionListener(device);
            // Authentication result is stored before the future completes, so waiters see it.
            device.authenticated = roofJni.authenticate(device);
            // The future completes before DeferredInitialization is scheduled; DeferredInitialization runs later on
            // the device's async executor.
            future.succeed(roofJni);
            device.asyncExecutor.execute(new DeferredInitialization(this));
        } catch (IOException e) {
            future.fail(new RoofException(e));
            NasDevice.log.warn("could not initialize device capabilities for " + device.getLabel(), e);
        }
    }

    @Override
    public void notifyFailed(AddressFuture request, Exception error) {
        // Wraps the error unless it is already a RoofException, so the future never gets a double
        // wrap.
        future.fail(error instanceof RoofException ? (RoofException) error : new RoofException(error));
    }
}
