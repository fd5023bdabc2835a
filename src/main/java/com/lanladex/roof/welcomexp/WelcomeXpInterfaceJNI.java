/*
 * Exposes the native welcome-setup interface as blocking Java calls, each with an async twin.
 * Every blocking method holds the lock on the shared CapabilitiesJNI object while its native
 * method runs. If the native method throws RpcException, its error code goes to
 * capabilities.connectionError and the same exception is rethrown. Each async method submits its
 * blocking twin to the executor given to setAsyncExecutor. It returns an AddressFuture at once,
 * which later holds the result or the RoofException. The constructor must come first, then
 * initialize with the native pointer; the executor is needed only for the async methods.
 */
package com.lanladex.roof.welcomexp;

import com.lanladex.roof.capabilities.CapabilitiesJNI;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.RpcException;

import java.util.concurrent.Executor;

import lombok.SneakyThrows;
import app.sync.AddressFuture;

public class WelcomeXpInterfaceJNI implements IWelcomeXpInterface
{

    /**
     * Serves as the lock for every native call and as the receiver of connection error codes, so
     * calls from every wrapper that shares it run one at a time.
     */
    protected CapabilitiesJNI capabilities;
    protected Executor asyncExecutor;
    protected long interfacePointer;

    /**
     * No native method can be linked until these libraries are loaded, so construction must happen
     * before initialize or any other call.
     */
    public WelcomeXpInterfaceJNI(CapabilitiesJNI capabilities) 
    {
        // Load the shared libs in the correct order.
        System.loadLibrary("CommonWelcomeLib");
        System.loadLibrary("ClientWelcomeLib");
        System.loadLibrary("WelcomeJNI");

        this.capabilities = capabilities;
    }

    /**
     * Must be set before the first async call; otherwise each async method throws
     * NullPointerException in the calling thread.
     */
    public void setAsyncExecutor(Executor asyncExecutor) 
    {
        this.asyncExecutor = asyncExecutor;
    }

    /**
     * Passes the native pointer under the shared lock, so setup cannot interleave with a native
     * call already running on another wrapper.
     */
    public void initialize(long pointer) 
    {
        synchronized(capabilities)
        {
            init(pointer);
        }
    }

    @Override
    @SneakyThrows
    protected void finalize()
    {
        // Object.finalize declares Throwable, which @SneakyThrows lets through without a throws
        // clause; the native release then also takes the shared lock.
        super.finalize();
        synchronized(capabilities)
        {
            disposeNative();
        }
    }

    // Native methods
    private native void disposeNative();
    private native void init(long pointer);

    private native String get_product_name_native();
    public String get_product_name()
    {
        synchronized(capabilities)
        {
            try
            {
                return get_product_name_native();
            }
            catch (RpcException error)
            {
                // The error code is reported before the rethrow, so capabilities learns of the
                // failure even if the caller swallows the exception.
                capabilities.connectionError(error.getErrorCode());
                throw error;
            }
        }
    }

    public AddressFuture get_product_name_async()
    {
        final AddressFuture future = new AddressFuture();
        // The work runs on the executor's thread, so the shared lock is taken there and not by the
        // caller of the async method.
        asyncExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The future receives the product name string. A RoofException thrown by the
                    // blocking call becomes the future's failure instead of escaping the
                    // executor's thread.
                    future.set(get_product_name());
                }
                catch (RoofException error)
                {
                    future.setException(error);
                }
            }
        });

        return future;
    }

    private native void set_welcome_done_native();
    public void set_welcome_done()
    {
        synchronized(capabilities)
        {
            try
            {
                set_welcome_done_native();
            }
            catch (RpcException error)
            {
                capabilities.connectionError(error.getErrorCode());
                throw error;
            }
        }
    }

    public AddressFuture set_welcome_done_async()
    {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The void call finishes first, and only then is the future completed with
                    // null; an exception skips the null and fails the future instead.
                    set_welcome_done();
                    future.set(null);
                }
                catch (RoofException error)
                {
                    future.setException(error);
                }
            }
        });

        return future;
    }

    private native String get_admin_name_native();
    public String get_admin_name()
    {
        synchronized(capabilities)
        {
            try
            {
                // Returns the native string as is, with the shared lock held for the whole native
                // call.
                return get_admin_name_native();
            }
            catch (RpcException error)
            {
                capabilities.connectionError(error.getErrorCode());
                throw error;
            }
        }
    }

    public AddressFuture get_admin_name_async()
    {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    future.set(get_admin_name());
                }
                catch (RoofException error)
                {
                    future.setException(error);
                }
            }
        });

        return future;
    }

    private native boolean set_product_name_native(String _device_name);
    /**
     * The boolean comes straight from the native side; an RPC failure throws instead of returning
     * false.
     */
    public boolean set_product_name(String _device_name)
    {
        synchronized(capabilities)
        {
            try
            {
                return set_product_name_native(_device_name);
            }
            catch (RpcException error)
            {
                capabilities.connectionError(error.getErrorCode());
                throw error;
            }
        }
    }

    /**
     * The parameter is final so the anonymous Runnable below can capture it.
     */
    public AddressFuture set_product_name_async(final String _device_name)
    {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The future holds the boolean from set_product_name; for example, a native
                    // result of false completes the future with false rather than failing it.
                    future.set(set_product_name(_device_name));
                }
                catch (RoofException error)
                {
                    future.setException(error);
                }
            }
        });

        return future;
    }

    private native int welcome_status_native();
    public int welcome_status()
    {
        synchronized(capabilities)
        {
            try
            {
                // The int status is passed through unchanged; this class gives its values no
                // meaning.
                return welcome_status_native();
            }
            catch (RpcException error)
            {
                capabilities.connectionError(error.getErrorCode());
                throw error;
            }
        }
    }

    public AddressFuture welcome_status_async()
    {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The int returned by welcome_status becomes the future's value.
                    future.set(welcome_status());
                }
                catch (RoofException error)
                {
                    future.setException(error);
                }
            }
        });

        return future;
    }

    private native boolean get_welcome_done_native();
    public boolean get_welcome_done()
    {
        synchronized(capabilities)
        {
            try
            {
                // Reports the native done flag under the shared lock; a welcome marked done by
                // set_welcome_done is read back here.
                return get_welcome_done_native();
            }
            catch (RpcException error)
            {
                capabilities.connectionError(error.getErrorCode());
                throw error;
            }
        }
    }

    public AddressFuture get_welcome_done_async()
    {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    future.set(get_welcome_done());
                }
                catch (RoofException error)
                {
                    future.setException(error);
                }
            }
        });

        return future;
    }

    private native void set_public_share_name_native(String shareName);
    public void set_public_share_name(final String shareName)
    {
        synchronized(capabilities)
        {
            try
            {
                // The share name reaches the native side unchanged; this class does not check it.
                set_public_share_name_native(shareName);
            }
            catch (RpcException error)
            {
                capabilities.connectionError(error.getErrorCode());
                throw error;
            }
        }
    }

    public AddressFuture set_public_share_name_async(final String shareName)
    {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Success completes the future with null, since setting the share name returns
                    // nothing.
                    set_public_share_name(shareName);
                    future.set(null);
                }
                catch (RoofException error)
                {
                    future.setException(error);
                }
            }
        });

        return future;
    }

    private native String get_public_share_name_native();
    public String get_public_share_name()
    {
        synchronized(capabilities)
        {
            try
            {
                return get_public_share_name_native();
            }
            catch (RpcException error)
            {
                capabilities.connectionError(error.getErrorCode());
                throw error;
            }
        }
    }

    public AddressFuture get_public_share_name_async()
    {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The future holds the share name string that get_public_share_name returns.
                    future.set(get_public_share_name());
                }
                catch (RoofException error)
                {
                    future.setException(error);
                }
            }
        });

        return future;
    }

    private native void set_admin_native(String admin_name, String admin_password);
    public void set_admin(final String admin_name, final String admin_password)
    {
        synchronized(capabilities)
        {
            try
            {
                // The name and password go to the native side together in one call under the
                // shared lock.
                set_admin_native(admin_name, admin_password);
            }
            catch (RpcException error)
            {
                capabilities.connectionError(error.getErrorCode());
                throw error;
            }
        }
    }

    public AddressFuture set_admin_async(final String admin_name, final String admin_password)
    {
        final AddressFuture future = new AddressFuture();
        asyncExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Both final parameters are captured by the Runnable and passed through
                    // unchanged; success completes the future with null.
                    set_admin(admin_name, admin_password);
                    future.set(null);
                }
                catch (RoofException error)
                {
                    future.setException(error);
                }
            }
        });
        // Returns before the executor has necessarily run the task, so callers must wait on the
        // future to learn the outcome.
        return future;
    }
}
