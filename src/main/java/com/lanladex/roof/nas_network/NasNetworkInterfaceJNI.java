/*
 * Bridges a Java interface for NAS network settings (remote access, DHCP, interface configuration,
 * proxy, hostname and NTP) to native code loaded through JNI. Each synchronous method calls one
 * private native method while holding the monitor of the shared capabilities object. If that call
 * throws an RpcException, it reports the error code to the capabilities object and rethrows. Each
 * matching async method runs its synchronous counterpart on the executor set by setAsyncExecutor
 * and returns an AddressFuture right away. That future later holds either the result or the caught
 * RoofException.
 */
package com.lanladex.roof.nas_network;

import com.lanladex.roof.capabilities.CapabilitiesJNI;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.RpcException;

import java.util.List;
import java.util.concurrent.Executor;

import app.sync.AddressFuture;

public class NasNetworkInterfaceJNI implements INasNetworkInterface {

	/**
	 * Loads the three native libraries before storing the capabilities object, so the native
	 * methods of this class can be linked when first called. Each construction calls loadLibrary
	 * again; for a library this class loader has already loaded, the call does nothing more.
	 */
	public NasNetworkInterfaceJNI(CapabilitiesJNI capabilities) {
		System.loadLibrary("CommonNasNetworkLib");
		System.loadLibrary("ClientNasNetworkLib");
		System.loadLibrary("NasNetworkJNI");

		// Every native call in this class synchronizes on this object, so it must not be null once
		// any method below is used.
		this.capabilities = capabilities;
	}

	/**
	 * Shared lock and error sink: each native call holds its monitor, and each RpcException's
	 * error code is passed to its connectionError method. Code elsewhere that locks the same
	 * instance is therefore serialized with calls made here.
	 */
	protected CapabilitiesJNI capabilities;

	/**
	 * Stays null until setAsyncExecutor is called, and every *_async method dereferences it
	 * without a check.
	 */
	protected Executor asyncExecutor;

	/**
	 * Must be called before any *_async method; otherwise execute is invoked on null and the async
	 * call throws NullPointerException before a future is returned.
	 */
	public void setAsyncExecutor(Executor asyncExecutor) {
		this.asyncExecutor = asyncExecutor;
	}

	/**
	 * Passes the pointer to native init under the same lock that guards every other native call,
	 * so initialization cannot interleave with them.
	 */
	public void initialize(long pointer) {
		synchronized (capabilities) {

			this.init(pointer);
		}
	}

	/**
	 * Runs when the garbage collector finalizes this object and releases native state through
	 * disposeNative.
	 */
	@Override
	protected void finalize() throws Throwable {
		// The superclass finalizer runs first; disposeNative then runs under the capabilities
		// lock, so it cannot overlap a native call from another thread on this object.
		super.finalize();
		synchronized (capabilities) {

			this.disposeNative();
		}
	}

	protected long interfacePointer;

	private native void disposeNative();

	private native void init(long pointer);

	// ****************************************************************************
	// *** remote_status
	// ****************************************************************************
	private native ConnectionStatus remote_status_native();

	/**
	 * Template for each synchronous method below: lock, call the native method, and on
	 * RpcException report and rethrow. Other exceptions pass through without being reported.
	 */
	@Override
	public ConnectionStatus remote_status() {
		synchronized (capabilities) {
			try {

				return this.remote_status_native();

			} catch (RpcException e) {
				// Reports the failure to the shared capabilities object before the exception
				// reaches the caller, and does so while the lock is still held.
				capabilities.connectionError(e.getErrorCode());
				// Rethrows the same exception object, so the caller sees the original error code
				// and stack trace.
				throw e;
			}
		}
	}

	/**
	 * Template for each *_async method: the future is created here and returned at once, while the
	 * work runs later on asyncExecutor. A caller should read the outcome from the future, not
	 * assume the call has finished on return.
	 */
	@Override
	public AddressFuture remote_status_async() {
		final AddressFuture future = new AddressFuture();

		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					// Goes through remote_status(), not the native method directly, so the async
					// path gets the same locking and error reporting as the synchronous one.
					future.set(remote_status());
				} catch (RoofException e) {
					// A RoofException is stored in the future instead of being thrown, because
					// nothing would catch it on the executor thread. Any other unchecked exception
					// escapes run and leaves the future unset.
					future.set(e);
				}
			}
		});

		return future;
	}

	// ****************************************************************************
	// *** set_remote_access
	// ****************************************************************************
	private native void set_remote_access_native(boolean enable);

	/**
	 * Enables or disables remote access through the native call. Nothing is returned, and failures
	 * show up only as exceptions.
	 */
	@Override
	public void set_remote_access(boolean enable) {
		synchronized (capabilities) {
			try {

				this.set_remote_access_native(enable);

			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	@Override
	public AddressFuture set_remote_access_async(final boolean enabled) {
		final AddressFuture future = new AddressFuture();

		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					set_remote_access(enabled);
					// The cast picks the Object overload of set, so a void operation completes the
					// future with a null value rather than an exception.
					future.set((Object) null);
				} catch (RoofException e) {
					future.set(e);
				}
			}
		});

		return future;
	}

	// ****************************************************************************
	// *** enable_dhcp
	// ****************************************************************************
	private native void enable_dhcp_native(int if_index);

	/**
	 * Passes the interface index to native code unchanged; nothing is checked on the Java side.
	 */
	@Override
	public void enable_dhcp(int if_index) {
		synchronized (capabilities) {
			try {

				this.enable_dhcp_native(if_index);

			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	/**
	 * The parameter name differs from the synchronous method, but the value is forwarded as the
	 * interface index.
	 */
	@Override
	public AddressFuture enable_dhcp_async(final int _interface) {
		final AddressFuture future = new AddressFuture();

		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					enable_dhcp(_interface);
					future.set((Object) null);
				} catch (RoofException e) {
					future.set(e);
				}
			}
		});

		return future;
	}

	// ****************************************************************************
	// *** set_network_interface
	// ****************************************************************************
	private native void set_network_interface_native(int if_index,
			NetworkInterface config);

	/**
	 * The index and the configuration object go to native code as given; a null config is not
	 * checked here.
	 */
	@Override
	public void set_network_interface(int if_index, NetworkInterface config) {
		synchronized (capabilities) {
			try {

				this.set_network_interface_native(if_index, config);

			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	/**
	 * Both arguments are final so the anonymous Runnable can capture them.
	 */
	@Override
	public AddressFuture set_network_interface_async(final int id,
			final NetworkInterface interface_configuration) {
		final AddressFuture future = new AddressFuture();

		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					set_network_interface(id, interface_configuration);
					future.set((Object) null);
				} catch (RoofException e) {
					future.set(e);
				}
			}
		});

		return future;
	}

	// ****************************************************************************
	// *** get_proxy_config
	// ****************************************************************************
	private native ProxyConfig get_proxy_config_native();

	/**
	 * Returns whatever object the native call builds; any null handling happens in native code.
	 */
	@Override
	public ProxyConfig get_proxy_config() {
		synchronized (capabilities) {
			try {

				return this.get_proxy_config_native();

			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	@Override
	public AddressFuture get_proxy_config_async() {
		final AddressFuture future = new AddressFuture();

		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					future.set(get_proxy_config());
				} catch (RoofException e) {
					future.set(e);
				}
			}
		});

		return future;
	}

	// ****************************************************************************
	// *** get_network_interfaces
	// ****************************************************************************
	private native List get_network_interfaces_native();

	/**
	 * The native method returns a raw List, so the element type is known only from the native
	 * side.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List get_network_interfaces() {
		synchronized (capabilities) {
			try {

				return this.get_network_interfaces_native();

			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	/**
	 * The raw list is stored in the future as is.
	 */
	@Override
	public AddressFuture get_network_interfaces_async() {
		final AddressFuture future = new AddressFuture();

		asyncExecutor.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					future.set(get_network_interfaces());
				} catch (RoofException e) {
					future.set(e);
				}
			}
		});

		return future;
	}

	// ****************************************************************************
	// *** get_remote_access_status
	// ****************************************************************************
	private native boolean get_remote_access_status_native();

	/**
	 * Returns the native boolean; failures come only as exceptions, never as a false value.
	 */
	@Override
	public boolean get_remote_access_status() {
		synchronized (capabilities) {
			try {

				return this.get_remote_access_status_native();

			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	@Override
	public AddressFuture get_remote_access_status_async() {
		final AddressFuture future = new AddressFuture();

		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					// The boolean result is handed to future.set like any other result.
					future.set(get_remote_access_status());
				} catch (RoofException e) {
					future.set(e);
				}
			}
		});

		return future;
	}

	// ****************************************************************************
	// *** set_hostname
	// ****************************************************************************
	private native void set_hostname_native(String hostname);

	/**
	 * The hostname string goes to native code unchanged.
	 */
	@Override
	public void set_hostname(String hostname) {
		synchronized (capabilities) {
			try {

				this.set_hostname_native(hostname);

			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	/**
	 * Completes the future with null once the hostname call returns without throwing.
	 */
	@Override
	public AddressFuture set_hostname_async(final String name) {
		final AddressFuture future = new AddressFuture();

		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					set_hostname(name);
					future.set((Object) null);
				} catch (RoofException e) {
					future.set(e);
				}
			}
		});

		return future;
	}

	// ****************************************************************************
	// *** get_enable_ntp
	// ****************************************************************************
	private native boolean get_enable_ntp_native();

	/**
	 * Reads the NTP enable flag through the same lock and error path as the other getters.
	 */
	@Override
	public boolean get_enable_ntp() {
		synchronized (capabilities) {
			try {

				return this.get_enable_ntp_native();

			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	@Override
	public AddressFuture get_enable_ntp_async() {
		final AddressFuture future = new AddressFuture();

		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					future.set(get_enable_ntp());
				} catch (RoofException e) {
					future.set(e);
				}
			}
		});

		return future;
	}

	// ****************************************************************************
	// *** get_hostname
	// ****************************************************************************
	private native String get_hostname_native();

	/**
	 * Returns the hostname string produced by the native call.
	 */
	@Override
	public String get_hostname() {
		synchronized (capabilities) {
			try {

				return this.get_hostname_native();

			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	@Override
	public AddressFuture get_hostname_async() {
		final AddressFuture future = new AddressFuture();

		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					future.set(get_hostname());
				} catch (RoofException e) {
					future.set(e);
				}
			}
		});

		return future;
	}

	// ****************************************************************************
	// *** set_proxy_config
	// ****************************************************************************
	private native void set_proxy_config_native(ProxyConfig config);

	/**
	 * The proxy configuration object goes to native code unchanged, with no null check here.
	 */
	@Override
	public void set_proxy_config(ProxyConfig config) {
		synchronized (capabilities) {
			try {

				this.set_proxy_config_native(config);

			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	@Override
	public AddressFuture set_proxy_config_async(final ProxyConfig config) {
		final AddressFuture future = new AddressFuture();

		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					set_proxy_config(config);
					future.set((Object) null);
				} catch (RoofException e) {
					future.set(e);
				}
			}
		});

		return future;
	}

	// ****************************************************************************
	// *** get_ntp_server
	// ****************************************************************************
	private native String get_ntp_server_native();

	/**
	 * Returns the NTP server string from the native call.
	 */
	@Override
	public String get_ntp_server() {
		synchronized (capabilities) {
			try {

				return this.get_ntp_server_native();

			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	@Override
	public AddressFuture get_ntp_server_async() {
		final AddressFuture future = new AddressFuture();

		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					future.set(get_ntp_server());
				} catch (RoofException e) {
					future.set(e);
				}
			}
		});

		return future;
	}

	// ****************************************************************************
	// *** get_ntp_status
	// ****************************************************************************
	private native int get_ntp_status_native();

	/**
	 * Returns a raw int status from native code; its meaning is not interpreted on the Java side.
	 */
	@Override
	public int get_ntp_status() {
		synchronized (capabilities) {
			try {

				return this.get_ntp_status_native();

			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	@Override
	public AddressFuture get_ntp_status_async() {
		final AddressFuture future = new AddressFuture();

		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					future.set(get_ntp_status());
				} catch (RoofException e) {
					future.set(e);
				}
			}
		});

		return future;
	}

	// ****************************************************************************
	// *** set_ntp_server
	// ****************************************************************************
	private native void set_ntp_server_native(String server);

	/**
	 * Passes the server string to native code as given.
	 */
	@Override
	public void set_ntp_server(String server) {
		synchronized (capabilities) {
			try {

				this.set_ntp_server_native(server);

			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	@Override
	public AddressFuture set_ntp_server_async(final String name) {
		final AddressFuture future = new AddressFuture();

		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					set_ntp_server(name);
					future.set((Object) null);
				} catch (RoofException e) {
					future.set(e);
				}
			}
		});

		return future;
	}

	// ****************************************************************************
	// *** set_enable_ntp
	// ****************************************************************************
	private native void set_enable_ntp_native(boolean enable);

	/**
	 * Turns NTP on or off through the native call, serialized with every other native call on the
	 * capabilities lock.
	 */
	@Override
	public void set_enable_ntp(boolean enable) {
		synchronized (capabilities) {
			try {

				this.set_enable_ntp_native(enable);

			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	/**
	 * Like the other void async methods, completes the future with null on success or with the
	 * caught RoofException.
	 */
	@Override
	public AddressFuture set_enable_ntp_async(final boolean enable) {
		final AddressFuture future = new AddressFuture();

		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					set_enable_ntp(enable);
					future.set((Object) null);
				} catch (RoofException e) {
					future.set(e);
				}
			}
		});

		return future;
	}

}
