/*
 * Exposes volume information from native code through JNI: a raw List from get_infos and a volume
 * count from get_number_of_volumes, each with a blocking and an _async form. Blocking calls run
 * inside synchronized(capabilities), so they never overlap with other native calls locked on the
 * same CapabilitiesJNI object. On RpcException they report the error code via connectionError
 * before rethrowing. The _async forms need setAsyncExecutor to have been called, because they hand
 * a Runnable to asyncExecutor and return its AddressFuture at once.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.capabilities.CapabilitiesJNI;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.RpcException;

import java.util.List;
import java.util.concurrent.Executor;

import app.sync.AddressFuture;

/**
 * Implementation of the volumes file io interface which directly calls the library code via JNI.
 *
 */
public class VolumesFileIOInterfaceJNI implements IVolumesFileIOInterface {

	protected long interfacePointer;

	protected CapabilitiesJNI capabilities;

	protected Executor asyncExecutor;

	public VolumesFileIOInterfaceJNI(CapabilitiesJNI capabilities) {
		System.loadLibrary("CommonVolumesFileIOLib");
		System.loadLibrary("ClientVolumesFileIOLib");
		System.loadLibrary("VolumesFileIOJNI");
		this.capabilities = capabilities;
	}

	public void setAsyncExecutor(Executor asyncExecutor) {
		this.asyncExecutor = asyncExecutor;
	}

	public void initialize(long interfacePointer) {
		synchronized(capabilities) {
			init(interfacePointer);
		}
	}

	@Override
	protected void finalize() {
		try {
			// super.finalize runs first, and disposeNative then runs under the shared lock so it
			// cannot overlap a native call from another thread. Any Throwable from either step is
			// rethrown through sneakyThrow.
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

	private native List get_infos_native();

	public List get_infos() {
		synchronized(capabilities) {
			try {
				return get_infos_native();
			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	public AddressFuture get_infos_async() {
		final AddressFuture futureResult = new AddressFuture();
		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					List result = get_infos();
					futureResult.set(result);
				} catch(RoofException e) {
					futureResult.setException(e);
				}
			}
		});
		return futureResult;
	}


	private native int get_number_of_volumes_native();

	public int get_number_of_volumes() {
		synchronized(capabilities) {
			try {
				return get_number_of_volumes_native();
			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	public AddressFuture get_number_of_volumes_async() {
		final AddressFuture futureResult = new AddressFuture();
		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					int result = get_number_of_volumes();
					// The int result is autoboxed to an Integer before it is stored in the future.
					futureResult.set(result);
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
