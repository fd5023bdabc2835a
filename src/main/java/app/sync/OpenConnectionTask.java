/*
 * Runnable that runs DeviceConnection.openConnection for one port, on whatever thread executes it,
 * and completes the given AddressFuture with the address or with the caught failure.
 */
package app.sync;

import com.lanladex.roof.exception.RoofException;

class OpenConnectionTask implements Runnable {
    final DeviceConnection connection;
    private final AddressFuture future;
    private final int port;

    OpenConnectionTask(DeviceConnection connection,
                       AddressFuture future, int port) {
        this.connection = connection;
        this.future = future;
        this.port = port;
    }

    @Override
    public void run() {
        try {
            // AuthInitException, ProtocolInitException and AccessException are logged with the
            // device id before they reach the future. RoofException, which openConnection throws
            // after logging its own mapping and connect failures, is passed on without a log line
            // here.
            future.set(connection.openConnection(port));
        } catch (AuthInitException error) {
            DeviceConnection.log.error(
                    "could not initialize remote connection for device "
                            + connection.deviceId, error);

            future.setException(error);
        } catch (ProtocolInitException ex) {
            DeviceConnection.log.error(
                    "could not initialize remote connection for device "
                            + connection.deviceId, ex);
            future.setException(ex);
        } catch (RoofException e) {
            future.setException(e);
        } catch (AccessException e) {
            DeviceConnection.log.error(
                    "could not initialize remote connection for device "
                            + connection.deviceId, e);
            future.setException(e);
        }
    }
}
