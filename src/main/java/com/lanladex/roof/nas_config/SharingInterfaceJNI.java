/*
 * Adds native add and remove share operations to the MySharesJNI binding. The constructor loads
 * the parent's libraries first. Two share libraries load only when ConfigSettings from the
 * AppContext services reports library mode 0, and ShareJNI loads in every case. The blocking
 * add_share and remove_share are native methods called directly. The capabilities lock and the
 * connectionError report are applied only inside the async wrappers, which run on asyncExecutor.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.CapabilitiesJNI;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.RpcException;

import app.sync.AddressFuture;
import app.sync.AppContext;
import app.sync.ConfigSettings;

public class SharingInterfaceJNI extends MySharesJNI implements ISharingInterface {

    public SharingInterfaceJNI(CapabilitiesJNI capabilities) {
        super(capabilities);
        ConfigSettings settings =
            AppContext.getInstance().getServices().get(ConfigSettings.class);
        if (settings.getLibraryMode() == 0) {
            System.loadLibrary("CommonShareLib");
            System.loadLibrary("ClientShareLib");
        }

        System.loadLibrary("ShareJNI");
    }

    /**
     * Overrides the parent's initialize, so the pointer goes to this class's own private init; the
     * parent's init is a separate private method.
     */
    @Override
    public void initialize(long interfacePointer) {
        init(interfacePointer);
    }

    @Override
    protected void finalize() {
        disposeNative();
    }

    private native void disposeNative();

    private native void init(long interface_pointer);

    /**
     * Direct callers of this method get neither the capabilities lock nor the connectionError
     * report that remove_share_async adds.
     */
    @Override
    public native void remove_share(int share_id)
            throws RoofException;

    @Override
    public AddressFuture remove_share_async(final int share_id) {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (capabilities) {
                        remove_share(share_id);
                    }
                    // The future is completed after the lock is released, with null on success.
                    future.set(null);
                } catch (RpcException ex) {
                    capabilities.connectionError(ex.getErrorCode());
                    future.setException(ex);
                } catch (RoofException ex) {
                    future.setException(ex);
                }
            }
        });
        return future;
    }

    @Override
    public native Share add_share(Share share)
            throws RoofException;

    @Override
    public AddressFuture add_share_async(final Share share) {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Holds the result outside the synchronized block so that the future is set
                    // after the lock is released.
                    Share added;
                    synchronized (capabilities) {
                        added = add_share(share);
                    }
                    future.set(added);
                } catch (RpcException ex) {
                    capabilities.connectionError(ex.getErrorCode());
                    future.setException(ex);
                } catch (RoofException ex) {
                    future.setException(ex);
                }
            }
        });
        return future;
    }
}
