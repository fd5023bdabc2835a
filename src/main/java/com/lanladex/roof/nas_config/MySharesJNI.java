/*
 * Java side of a native share-listing binding. The constructor loads the native libraries,
 * initialize passes a native interface pointer to init, and myShares calls into native code. Every
 * native call here holds the monitor of the shared CapabilitiesJNI object, so all wrappers built
 * on the same capabilities run their native work one at a time. myShares_async runs the blocking
 * myShares on asyncExecutor and reports through an AddressFuture. Use in this order: construct,
 * setAsyncExecutor, initialize, then calls.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.CapabilitiesJNI;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.RpcException;

import java.util.List;
import java.util.concurrent.Executor;

import app.sync.AddressFuture;

public class MySharesJNI implements IMyShares {

    protected long interfacePointer;

    /**
     * Serves as the lock for every native call. It also receives connection error codes.
     */
    protected CapabilitiesJNI capabilities;

    /**
     * Must be set before any _async call, or execute throws NullPointerException.
     */
    protected Executor asyncExecutor;

    public MySharesJNI(CapabilitiesJNI capabilities) {
        System.loadLibrary("CommonNASCommonLib");
        System.loadLibrary("ClientNASCommonLib");
        System.loadLibrary("NASCommonJNI");
        this.capabilities = capabilities;
    }

    public void setAsyncExecutor(Executor asyncExecutor) {
        this.asyncExecutor = asyncExecutor;
    }

    public void initialize(long interfacePointer) {
        synchronized (capabilities) {
            init(interfacePointer);
        }
    }

    /**
     * Runs on the finalizer thread, so it takes the capabilities lock to keep disposal from
     * overlapping a native call made by another thread.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        synchronized (capabilities) {
            disposeNative();
        }
    }

    private native void disposeNative();

    private native void init(long interface_pointer);

    private native List myShares_native(final ListInfo list_info);

    /**
     * An RpcException is reported to capabilities and then rethrown unchanged. Any other
     * RoofException passes through without a report.
     */
    public List myShares(final ListInfo list_info) throws RoofException {
        synchronized (capabilities) {
            try {
                return myShares_native(list_info);
            } catch (RpcException ex) {
                capabilities.connectionError(ex.getErrorCode());
                throw ex;
            }
        }
    }

    @Override
    public AddressFuture myShares_async(final ListInfo list_info) {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    future.set(myShares(list_info));
                } catch (RoofException ex) {
                    future.setException(ex);
                }
            }
        });
        return future;
    }
}
