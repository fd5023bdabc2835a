/*
 * Binds user and public-share operations to native code through private *_native methods. Each
 * public blocking method takes the shared capabilities monitor and calls its native counterpart.
 * On RpcException it reports the error code to capabilities before rethrowing. Each *_async method
 * runs its blocking method on the inherited asyncExecutor. It then completes an AddressFuture with
 * the result, with null for void operations, or with the RoofException. Call order is construct,
 * setAsyncExecutor, initialize, then any operation. finalize releases the native side under the
 * same lock.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.CapabilitiesJNI;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.RpcException;

import java.util.List;

import app.sync.AddressFuture;

public class SimpleSharingInterfaceJNI extends MySharesJNI implements ISimpleSharingInterface {

    public SimpleSharingInterfaceJNI(CapabilitiesJNI capabilities) {
        // super loads the three common libraries before the simple-sharing libraries below.
        super(capabilities);
        System.loadLibrary("CommonSimpleSharingLib");
        System.loadLibrary("ClientSimpleSharingLib");
        System.loadLibrary("SimpleSharingJNI");
    }

    /**
     * Overrides the parent's initialize, so the pointer reaches this class's own private init. The
     * lock is the same one every operation here uses.
     */
    @Override
    public void initialize(long interfacePointer) {
        synchronized (capabilities) {
            init(interfacePointer);
        }
    }

    /**
     * Releases the native side through this class's private disposeNative. It holds the
     * capabilities monitor, so no locked operation runs native code during disposal.
     */
    @Override
    protected void finalize() {
        synchronized (capabilities) {
            disposeNative();
        }
    }

    private native void disposeNative();

    private native void init(long interface_pointer);

    /**
     * The native methods do no locking or error reporting. The public wrappers below add both.
     */
    private native SimpleUser set_user_password_native(int user_id, String new_password);

    /**
     * Returns the SimpleUser produced by native code. A RoofException other than RpcException
     * propagates without a report to capabilities.
     */
    public SimpleUser set_user_password(int user_id, String new_password) throws RoofException {
        synchronized (capabilities) {
            try {
                return set_user_password_native(user_id, new_password);
            } catch (RpcException ex) {
                capabilities.connectionError(ex.getErrorCode());
                throw ex;
            }
        }
    }

    @Override
    public AddressFuture set_user_password_async(final int user_id, final String new_password) {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    future.set(set_user_password(user_id, new_password));
                } catch (RoofException ex) {
                    future.setException(ex);
                }
            }
        });
        return future;
    }

    /**
     * The password arrives as a BWLanladexID object and goes to native code as is; Java does no
     * conversion.
     */
    private native SimpleUser set_lanladex_account_native(int user_id, String lanladex_username,
                                                BWLanladexID lanladex_encrypted_password);

    /**
     * Same lock-and-report pattern as set_user_password. All three arguments are forwarded
     * unchanged.
     */
    public SimpleUser set_lanladex_account(int user_id, String lanladex_username,
                                        BWLanladexID lanladex_encrypted_password)
            throws RoofException {
        synchronized (capabilities) {
            try {
                return set_lanladex_account_native(user_id, lanladex_username, lanladex_encrypted_password);
            } catch (RpcException ex) {
                capabilities.connectionError(ex.getErrorCode());
                throw ex;
            }
        }
    }

    @Override
    public AddressFuture set_lanladex_account_async(final int user_id, final String lanladex_username,
                                                 final BWLanladexID lanladex_encrypted_password) {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    future.set(set_lanladex_account(user_id, lanladex_username, lanladex_encrypted_password));
                } catch (RoofException ex) {
                    future.setException(ex);
                }
            }
        });
        return future;
    }

    private native List get_public_shares_native();

    /**
     * Returns the raw List built by native code. Its element type is not checked in Java.
     */
    public List get_public_shares() throws RoofException {
        synchronized (capabilities) {
            try {
                return get_public_shares_native();
            } catch (RpcException ex) {
                capabilities.connectionError(ex.getErrorCode());
                throw ex;
            }
        }
    }

    @Override
    public AddressFuture get_public_shares_async() {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    future.set(get_public_shares());
                } catch (RoofException ex) {
                    future.setException(ex);
                }
            }
        });
        return future;
    }

    private native Share create_public_share_native(String share_name);

    /**
     * Java makes no check of share_name before the native call. The returned Share comes from
     * native code.
     */
    public Share create_public_share(String share_name) throws RoofException {
        synchronized (capabilities) {
            try {
                return create_public_share_native(share_name);
            } catch (RpcException ex) {
                capabilities.connectionError(ex.getErrorCode());
                throw ex;
            }
        }
    }

    @Override
    public AddressFuture create_public_share_async(final String share_name) {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    future.set(create_public_share(share_name));
                } catch (RoofException ex) {
                    future.setException(ex);
                }
            }
        });
        return future;
    }

    private native void delete_public_share_native(int share_id);

    /**
     * Returns void, so success means only that no exception was thrown.
     */
    public void delete_public_share(int share_id) throws RoofException {
        synchronized (capabilities) {
            try {
                delete_public_share_native(share_id);
            } catch (RpcException ex) {
                capabilities.connectionError(ex.getErrorCode());
                throw ex;
            }
        }
    }

    @Override
    public AddressFuture delete_public_share_async(final int share_id) {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    delete_public_share(share_id);
                    future.set(null);
                } catch (RoofException ex) {
                    future.setException(ex);
                }
            }
        });
        return future;
    }

    private native List list_users_native();

    /**
     * Like get_public_shares, it returns a raw native List under the same lock and error
     * reporting.
     */
    public List list_users() throws RoofException {
        synchronized (capabilities) {
            try {
                return list_users_native();
            } catch (RpcException ex) {
                capabilities.connectionError(ex.getErrorCode());
                throw ex;
            }
        }
    }

    @Override
    public AddressFuture list_users_async() {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    future.set(list_users());
                } catch (RoofException ex) {
                    future.setException(ex);
                }
            }
        });
        return future;
    }

    private native SimpleUser modify_native(int user_id, SimpleUser user);

    /**
     * user_id and the SimpleUser are passed separately, and Java does not check that they agree.
     */
    public SimpleUser modify(int user_id, SimpleUser user) throws RoofException {
        synchronized (capabilities) {
            try {
                return modify_native(user_id, user);
            } catch (RpcException ex) {
                capabilities.connectionError(ex.getErrorCode());
                throw ex;
            }
        }
    }

    @Override
    public AddressFuture modify_async(final int user_id, final SimpleUser user) {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    future.set(modify(user_id, user));
                } catch (RoofException ex) {
                    future.setException(ex);
                }
            }
        });
        return future;
    }

    private native void remove_user_native(int user_id, boolean also_remove_share);

    /**
     * also_remove_share is forwarded unchanged to remove_user_native.
     */
    public void remove_user(int user_id, boolean also_remove_share) throws RoofException {
        synchronized (capabilities) {
            try {
                remove_user_native(user_id, also_remove_share);
            } catch (RpcException ex) {
                capabilities.connectionError(ex.getErrorCode());
                throw ex;
            }
        }
    }

    @Override
    public AddressFuture remove_user_async(final int user_id, final boolean also_remove_share) {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    remove_user(user_id, also_remove_share);
                    future.set(null);
                } catch (RoofException ex) {
                    future.setException(ex);
                }
            }
        });
        return future;
    }

    private native SimpleUser add_user_native(SimpleUser user);

    /**
     * Returns the object produced by native code rather than the argument passed in.
     */
    public SimpleUser add_user(SimpleUser user) throws RoofException {
        synchronized (capabilities) {
            try {
                return add_user_native(user);
            } catch (RpcException ex) {
                capabilities.connectionError(ex.getErrorCode());
                throw ex;
            }
        }
    }

    @Override
    public AddressFuture add_user_async(final SimpleUser user) {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    future.set(add_user(user));
                } catch (RoofException ex) {
                    future.setException(ex);
                }
            }
        });
        return future;
    }

    private native Share modify_public_share_native(int id, Share share);

    /**
     * Both id and share go to native code unchanged. The result is the Share that native code
     * returns.
     */
    public Share modify_public_share(int id, Share share) throws RoofException {
        synchronized (capabilities) {
            try {
                return modify_public_share_native(id, share);
            } catch (RpcException ex) {
                capabilities.connectionError(ex.getErrorCode());
                throw ex;
            }
        }
    }

    @Override
    public AddressFuture modify_public_share_async(final int id, final Share share) {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    future.set(modify_public_share(id, share));
                } catch (RoofException ex) {
                    future.setException(ex);
                }
            }
        });
        return future;
    }
}
