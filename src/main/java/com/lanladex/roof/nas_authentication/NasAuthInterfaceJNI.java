/*
 * Forwards the nas_authentication capability to native code through JNI: associating a named
 * LanladexID, fetching and invalidating an authentication token, reading the current user and
 * changing the password. Each blocking method holds the monitor of the CapabilitiesJNI object for
 * the whole native call, so it is serialized with every other call that locks that object. An
 * RpcException is first passed to capabilities.connectionError with its error code and then
 * rethrown. Each _async method runs its blocking twin on asyncExecutor, which must first be set
 * through setAsyncExecutor, and completes the returned AddressFuture with the value, with null for
 * void methods, or with the RoofException. Native resources are released from finalize.
 */
package com.lanladex.roof.nas_authentication;

import com.lanladex.roof.capabilities.CapabilitiesJNI;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.RpcException;
import com.lanladex.roof.nas_config.BWLanladexID;
import com.lanladex.roof.nas_config.SimpleUser;

import java.util.concurrent.Executor;

import app.sync.AddressFuture;

/**
 * Implementation of the nas_authentication interface which directly calls the library code via JNI.
 *
 */
public class NasAuthInterfaceJNI implements INasAuthInterface {

	protected long interfacePointer;

	protected CapabilitiesJNI capabilities;

	protected Executor asyncExecutor;

	/**
	 * Loads the three native libraries in the order shown before any native method can be invoked.
	 * It then keeps the shared CapabilitiesJNI object, which serves as both the lock and the
	 * receiver of connection errors.
	 */
	public NasAuthInterfaceJNI(CapabilitiesJNI capabilities) {
		System.loadLibrary("CommonNasAuthenticationLib");
		System.loadLibrary("ClientNasAuthenticationLib");
		System.loadLibrary("NasAuthenticationJNI");
		this.capabilities = capabilities;
	}

	public void setAsyncExecutor(Executor asyncExecutor) {
		this.asyncExecutor = asyncExecutor;
	}

	public void initialize(long interfacePointer) {
		// init hands the native pointer over under the shared lock, so it cannot interleave with a
		// native call running on another thread.
		synchronized(capabilities) {
			init(interfacePointer);
		}
	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
			synchronized(capabilities) {
				disposeNative();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private native void disposeNative();

	private native void init(long interfacePointer);

	private native void associate_lanladex_account_native(String name, BWLanladexID lanladexId);

	public void associate_lanladex_account(String name, BWLanladexID lanladexId) {
		synchronized(capabilities) {
			try {
					associate_lanladex_account_native( name, lanladexId);
			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	/**
	 * The arguments are forwarded in order: first the name, then the LanladexID.
	 */
	public AddressFuture associate_lanladex_account_async( final String lanladex_account, final BWLanladexID lanladex_id) {
		final AddressFuture futureResult = new AddressFuture();
		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					associate_lanladex_account(   lanladex_account,  lanladex_id);
					// A void operation has no value, so null marks success; a RoofException goes
					// to setException instead.
					futureResult.set(null);
				} catch(RoofException e) {
					futureResult.setException(e);
				}
			}
		});
		return futureResult;
	}


	private native String get_authentication_token_native();

	public String get_authentication_token() {
		synchronized(capabilities) {
			try {
				return get_authentication_token_native();
			} catch (RpcException e) {
				// The error code reaches connectionError before the lock is released, and the
				// caller still receives the original exception.
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	public AddressFuture get_authentication_token_async() {
		final AddressFuture futureResult = new AddressFuture();
		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					String result = get_authentication_token();
					futureResult.set(result);
				} catch(RoofException e) {
					futureResult.setException(e);
				}
			}
		});
		return futureResult;
	}

	private native SimpleUser mySelf_native();

	public SimpleUser mySelf() {
		synchronized(capabilities) {
			try {
		        return mySelf_native();
			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	public AddressFuture mySelf_async() {
		final AddressFuture futureResult = new AddressFuture();
		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					SimpleUser result = mySelf();
					futureResult.set(result);
				} catch(RoofException e) {
					futureResult.setException(e);
				}
			}
		});
		return futureResult;
	}


	private native void invalidate_token_native(final String authToken);

	public void invalidate_token(final String authToken) {
		synchronized(capabilities) {
			try {
				invalidate_token_native(authToken);
			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	public AddressFuture invalidate_token_async(final String token) {
		final AddressFuture futureResult = new AddressFuture();
		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					invalidate_token(token);
					futureResult.set(null);
				} catch(RoofException e) {
					futureResult.setException(e);
				}
			}
		});
		return futureResult;
	}

	
	private native void change_password_native(final String newPassword);

	public void change_password(final String newPassword) {
		synchronized(capabilities) {
			try {
				change_password_native(newPassword);
			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	/**
	 * The password is passed unchanged to change_password; the returned future tells when the
	 * native call has finished or failed.
	 */
	public AddressFuture change_password_async(final String password) {
		final AddressFuture futureResult = new AddressFuture();
		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					change_password(password);
					futureResult.set(null);
				} catch(RoofException e) {
					futureResult.setException(e);
				}
			}
		});
		return futureResult;
	}

	// rethrows the given throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
