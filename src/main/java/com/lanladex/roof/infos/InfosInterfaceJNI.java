/*
 * Serves the infos capability by forwarding each call to native code through JNI. Every blocking
 * method holds the lock of the shared CapabilitiesJNI object around its native call. On an
 * RpcException it reports the error code to that object and then rethrows the exception. Each
 * _async method runs the matching blocking method on asyncExecutor and returns an AddressFuture
 * holding the result or the RoofException. The expected order is construction, then initialize
 * with the native pointer, then setAsyncExecutor before any _async call; the native side is
 * disposed when the object is finalized.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.capabilities.CapabilitiesJNI;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.RpcException;

import java.util.concurrent.Executor;

import app.sync.AddressFuture;

/**
 * Implementation of the infos interface which directly calls the library code via JNI.
 *
 */
public class InfosInterfaceJNI implements IInfosInterface {

	protected long interfacePointer;

	protected CapabilitiesJNI capabilities;

	protected Executor asyncExecutor;

	public InfosInterfaceJNI(CapabilitiesJNI capabilities) {
		// All three libraries are loaded before any native method can run. Calling loadLibrary
		// again for a library the same class loader already loaded has no effect, so several
		// instances can be built.
		System.loadLibrary("CommonInfosLib");
		System.loadLibrary("ClientInfosLib");
		System.loadLibrary("InfosJNI");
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

	private native byte[] product_image_native();

	public byte[] product_image() {
		synchronized(capabilities) {
			try {
				return product_image_native();
			} catch (RpcException e) {
				capabilities.connectionError(e.getErrorCode());
				throw e;
			}
		}
	}

	public AddressFuture product_image_async() {
		final AddressFuture futureResult = new AddressFuture();
		asyncExecutor.execute(new Runnable() {
			public void run() {
				try {
					byte[] result = product_image();
					futureResult.set(result);
				} catch(RoofException e) {
					futureResult.setException(e);
				}
			}
		});
		return futureResult;
	}


	private native GeneralInfo get_infos_native();

	public GeneralInfo get_infos() {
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
					GeneralInfo result = get_infos();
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
