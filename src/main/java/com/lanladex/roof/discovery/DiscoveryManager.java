package com.lanladex.roof.discovery;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.log.LoggerJNI;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.sync.AppContext;
import app.sync.ServerConfig;
import app.sync.ConfigSettings;

/**
 * Loads the native discovery libraries and runs the discovery.
 * Clients are registered with {@link #addClient(IDiscoveryClient)}.
 */
public final class DiscoveryManager {

	/**
	 * Maps each client to the Long handle returned by addClientInternal. Only clients with a
	 * non-zero handle are stored, so removeClient reaches native code only for those.
	 */
	private Map registeredClients = new HashMap();

	public DiscoveryManager() {
		// Uses ServerConfig.PC when no configuration is given.
		this(ServerConfig.PC);
	}

	/**
	 * Loads the native libraries and starts the discovery on a daemon thread,
	 * waiting on a latch before returning.
	 */
	public DiscoveryManager(ServerConfig serverConfig) {
		// Runs before any native library is loaded or discovery is started.
		LoggerJNI.addDefaultLogger();

		// the glib libraries have different names depending on the platform
		if (AppContext.getInstance().getServices().getService(ConfigSettings.class).getOsType() == 0) {
			System.loadLibrary("glib-2-vs9");
			System.loadLibrary("gthread-2-vs9");
		}
		else if (AppContext.getInstance().getServices().getService(ConfigSettings.class).getOsType() == 1) {
			System.loadLibrary("intl");
			System.loadLibrary("glib-2");
			System.loadLibrary("gthread-2");
		}
		else {
			System.loadLibrary("glib-2.0");
			System.loadLibrary("gthread-2.0");
		}
		// Loaded one by one in this order, after the platform's glib libraries. The native methods
		// of this class are called only after every load here has returned.
		System.loadLibrary("PAL");
		System.loadLibrary("bwDeviceIdentification");
		System.loadLibrary("bwLanladexID");
		System.loadLibrary("bwGenericID");
		System.loadLibrary("bwMeMyselfAndI");
		System.loadLibrary("Discovery");
		System.loadLibrary("bwSerialize");
		System.loadLibrary("NetworkProtocol");
		System.loadLibrary("NetworkDiscovery");
		System.loadLibrary("USBDiscovery");
		System.loadLibrary("DiscoveryJNI");

		// Count of one, so the constructor returns only after both init and startPALApplication
		// have returned on the discovery thread.
		final CountDownLatch latch = new CountDownLatch(1);
		// run the discovery in its own thread
		Thread discoveryThread = new Thread("Discovery thread") {
			public void run() {
				// initialize the discovery
				DiscoveryManager.this.init(serverConfig.ordinal());

				// start the discovery
				startPALApplication();

				latch.countDown(); // signal the waiting constructor
			}
		};
		// A daemon thread, so the running discovery does not keep the JVM alive on exit.
		discoveryThread.setDaemon(true);
		discoveryThread.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			// If interrupted, the constructor returns before discovery has finished starting, and
			// the interrupt flag is restored for the caller.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Receives serverConfig.ordinal(), so reordering the ServerConfig constants changes the value
	 * passed here.
	 */
	native final void init(int server);

	native final void startPALApplication();

	public native void stopPALApplication();

	/**
	 * Synchronized together with removeClient, so the map and the native registration change
	 * together.
	 */
	public synchronized void addClient(IDiscoveryClient client) {
		long handle = addClientInternal(client);
		// A rejected client is not remembered, so removing it later does nothing.
		if (handle != 0) {
			registeredClients.put(client, Long.valueOf(handle));
		}
	}

	private native long addClientInternal(IDiscoveryClient client); // returns 0 if the client was not added

	public synchronized void removeClient(IDiscoveryClient client) {
		// Removing an unknown client, or the same client twice, finds no handle and skips the
		// native call.
		Long deviceClientHandle = (Long) registeredClients.remove(client);
		if (deviceClientHandle != null) {
			removeClientInternal(deviceClientHandle.longValue());
		}
	}

	private native void removeClientInternal(long clientHandle);

	/**
	 * @return Current snapshot of the known devices
	 */
	public native Device[] listDevices();

	public native boolean hasDevice(final DeviceId id);

	/**
	 * @return Current snapshot of the known hosts
	 */
	public native Host[] listHosts();

	public native boolean hasHost(final DeviceId id);
}
