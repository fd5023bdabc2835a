/*
 * Returns a socket address for reaching a port on one device, either directly on the local network
 * or through a remote-access tunnel. When a local address is set, openConnection uses it as is.
 * Otherwise, if the device is online, connectIfNeeded lazily builds a JNI client from the user
 * certificate, queries the device store for the address, tries a direct connection and falls back
 * to a relay. The remote port is then mapped to a loopback port. openConnectionAsync does the same
 * work on the executor given to setAsyncExecutor. Changing the local address or auth provider
 * drops the client and reports a connection error to listeners.
 */
package app.sync;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.capabilities.IAuthenticationProvider;
import com.lanladex.roof.capabilities.IDeviceConnection;
import com.lanladex.roof.exception.DeviceNotClaimedException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.remoteaccess.IConnectionListener;
import com.lanladex.roof.remoteaccess.RemoteAccessClientJNI;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Objects;
import java.util.concurrent.Executor;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceConnection
        implements IDeviceConnection, IConnectionListener
{

    static final Logger log = LoggerFactory.getLogger(DeviceConnection.class);

    private DeviceDiscovery deviceDiscovery;
    private IAuthenticationProvider authProvider;
    DeviceId deviceId;

    /**
     * When non-null, the device is reached on the local network: openConnection bypasses the
     * tunnel and getStatus reports ONLINE whatever status holds.
     */
    private InetAddress localAddress;
    /**
     * Result of the device-store address query; it is looked up only while null, and this class
     * assigns it only in connectIfNeeded.
     */
    private InetSocketAddress remoteAddress;
    private RemoteAccessClientJNI jniClient;
    /**
     * Set by a successful direct or relayed connect; cleared by connectionError, which forces the
     * next openConnection to reconnect.
     */
    private boolean connected;

    private Executor asyncExecutor;
    /**
     * Status reported only while no local address is set.
     */
    private ConnectionState status = ConnectionState.OFFLINE;
    private ListenerList<IConnectionListener> listeners = new ListenerList<IConnectionListener>();

    public DeviceConnection(DeviceId id, DeviceDiscovery deviceDiscovery,
                            IAuthenticationProvider authProvider)
    {
        deviceId = id;
        this.deviceDiscovery = deviceDiscovery;
        this.authProvider = authProvider;
    }

    @Override
    public AddressFuture openConnectionAsync(int remotePort)
    {
        AddressFuture future = new AddressFuture();
        // setAsyncExecutor must have been called first; with a null executor this call throws
        // NullPointerException before the future is returned.
        asyncExecutor.execute(new OpenConnectionTask(this, future, remotePort));
        return future;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions raised in the body escape without being
     * declared.
     */
    @Override
    @SneakyThrows
    public InetSocketAddress openConnection(int remotePort)
            throws DeviceNotClaimedException
    {
        // The local address wins over the tunnel: the result is that address plus the requested
        // port, and the JNI client is not touched.
        if (localAddress != null) {
            // direct local connection
            InetSocketAddress socketAddress = new InetSocketAddress(localAddress,
                    remotePort);

            log.debug("opened connection to local device {}, address {}",
                      deviceId, socketAddress);

            return socketAddress;
        }

        // Here localAddress is null, so getStatus returns the stored status.
        if (getStatus().isOnline()) {
            connectIfNeeded();

            if (connected) {
                // remote connection
                int localPort = jniClient.mapRemotePortToLocalPort(remotePort);

                // A mapped port of 0 is treated as failure.
                if (localPort == 0) {
                    log.error("could not map port for device " + deviceId);
                    throw new RoofException("mapping remote port failed");
                }

                log.debug("opened connection to remote device " + deviceId
                        + " port " + remotePort + ", local address 127.0.0.1:"
                        + localPort);

                return new InetSocketAddress("127.0.0.1", localPort);

            }

            log.error("opening remote connection failed for device " + deviceId);

            throw new RoofException("openening remote connection failed");
        } else {
            throw new RoofException("device is offline");
        }
    }

    /**
     * Synchronized so that concurrent callers create one client and connect once; a caller that
     * arrives after a successful connect returns at once.
     */
    private synchronized void connectIfNeeded() throws DeviceNotClaimedException
    {
        if (connected) {
            return;
        }

        // The client is created from the user certificate and reused until a local-address or auth
        // change discards it.
        if (jniClient == null) {
            jniClient = new RemoteAccessClientJNI(
                    authProvider.getUserCertificate());
        }

        // If the query yields null, remoteAddress stays null, no connect is tried, openConnection
        // then throws, and the next call queries again.
        if (remoteAddress == null) {
            InetSocketAddress address = null;
            AddressQuery query = new AddressQuery();
            deviceDiscovery.getDeviceStore().query(query, deviceId);
            address = ((AddressResult) query.getResult()).getSocketAddress();
            remoteAddress = address;
        }

        if (remoteAddress != null) {

            log.info("opening direct remote connection for device " + deviceId
                    + " with address " + remoteAddress);

            final UserKey key = authProvider.getUserPrivateKey();

            // Local copies guard against setLocalAddress or setAuthProvider, which are not
            // synchronized, nulling the field between the check and the call.
            RemoteAccessClientJNI jniClient2 = jniClient;
            if (jniClient2 != null) {
                connected = jniClient2.connect(remoteAddress.getAddress(),
                        remoteAddress.getPort(),
                        key);
                if (!connected) {
                    log.info(
                            "direct remote connection failed, trying relay connection");

                    InetSocketAddress relayAddress = null;

                    // The relay query supplies both the relay address and a token, which
                    // connectRelayed sends together with the private key.
                    RelayQuery relayQuery = new RelayQuery();

                    deviceDiscovery.getDeviceStore().query(relayQuery, deviceId);
                    relayAddress = ((AddressResult) relayQuery.getResult()).getSocketAddress();

                    RemoteAccessClientJNI jniClient3 = jniClient;
                    if (jniClient3 != null) {
                        connected = jniClient3.connectRelayed(
                                relayAddress.getAddress(), relayAddress.getPort(),
                                relayQuery.getToken(),
                                key);
                    }
                }
            }
        }
    }

    public InetSocketAddress getRemoteAddress()
    {
        return remoteAddress;
    }

    public InetAddress getLocalAddress()
    {
        return localAddress;
    }

    public void setLocalAddress(InetAddress address)
    {
        // Objects.equals treats two nulls as equal, so clearing an address that is already null
        // does not reset the client.
        boolean addressChanged = !Objects.equals(localAddress, address);
        localAddress = address;

        if (addressChanged) {
            jniClient = null;
            connectionError(0);
        }
    }

    public void setAuthProvider(IAuthenticationProvider authenticationProvider)
    {
        // Compared by reference: a different provider instance counts as a change even if it is
        // equivalent.
        boolean authChanged = authProvider != authenticationProvider;
        authProvider = authenticationProvider;

        if (authChanged) {
            // With a local address the tunnel is not used, so the client is kept and no error is
            // raised.
            if (localAddress == null) {
                jniClient = null;

                connectionError(0);
            }
        }
    }

    public ConnectionState getStatus()
    {
        return localAddress == null ? status : ConnectionState.ONLINE;
    }

    public void setStatus(ConnectionState status)
    {
        this.status = status;
    }

    public void setAsyncExecutor(Executor executor)
    {
        asyncExecutor = executor;
    }

    public void addConnectionListener(IConnectionListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Also called here with type 0 after an address or auth change; it clears the connected flag
     * and then passes the type to every registered listener.
     */
    @Override
    public void connectionError(int type)
    {
        connected = false;

        for (IConnectionListener listener : listeners) {
            listener.connectionError(type);
        }
    }

    public void setDeviceId(DeviceId deviceId)
    {
        this.deviceId = deviceId;
    }

}
