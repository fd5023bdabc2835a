/*
 * Wraps a native registration interface in Java calls. The constructor loads the native libraries,
 * and initialize hands the native side its pointer. Each operation runs its native method while
 * holding the lock on the shared CapabilitiesJNI object, and reports any RpcException's error code
 * to that object before rethrowing it. The async variants run the blocking call on the executor
 * given to setAsyncExecutor and complete an AddressFuture with the result or the RoofException.
 */
package com.lanladex.roof.nas_registration;

import com.lanladex.roof.capabilities.CapabilitiesJNI;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.RpcException;

import java.util.concurrent.Executor;

import lombok.SneakyThrows;
import app.sync.AddressFuture;

public class NasRegistrationInterfaceJNI implements INasRegistrationInterface 
{
	/**
	 * This object is the lock for every native call and also receives connection error codes, so
	 * every wrapper that shares it has its native calls serialized with this one.
	 */
	protected CapabilitiesJNI capabilities;
	protected Executor asyncExecutor;
	protected long interfacePointer;
	
	public NasRegistrationInterfaceJNI(CapabilitiesJNI capabilities)
	{
		// Load the shared libs in the correct order.
		System.loadLibrary("CommonNasRegistrationLib");
		System.loadLibrary("ClientNasRegistrationLib");
		System.loadLibrary("NasRegistrationJNI");
		
		this.capabilities = capabilities;
	}
	
	public void setAsyncExecutor(Executor asyncExecutor) 
	{
		this.asyncExecutor = asyncExecutor;
	}
	
	/**
	 * Must run before any operation so the native side has its pointer, and it takes the shared
	 * lock so it cannot overlap another wrapper's native call.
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
		// Object.finalize declares Throwable, and @SneakyThrows lets that pass without a throws
		// clause.
		super.finalize();
		synchronized(capabilities)
		{
			disposeNative();
		}
	}
	
	// Native methods
	private native void init(long pointer);
	private native void disposeNative();
	
	private native void do_register_native();
	public void do_register()
	{
		synchronized(capabilities)
		{
			try
			{
				do_register_native();
			}
			catch (RpcException error)
			{
				capabilities.connectionError(error.getErrorCode());
				throw error;
			}
		}
	}
	
	public AddressFuture do_register_async()
	{
		final AddressFuture future = new AddressFuture();
		// If setAsyncExecutor was never called, this line throws NullPointerException in the
		// caller's thread, and no future is returned.
		asyncExecutor.execute(new Runnable() 
        {
            @Override
            public void run() 
            {
                try
                {
                	do_register();
                	// Registration returns nothing, so success completes the future with null.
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
	
	private native boolean is_registration_done_native();
	public boolean is_registration_done()
	{
		synchronized(capabilities)
		{
			try
			{
				return is_registration_done_native();
			}
			catch (RpcException error)
			{
				capabilities.connectionError(error.getErrorCode());
				throw error;
			}
		}
	}
	
	public AddressFuture is_registration_done_async()
	{
		final AddressFuture future = new AddressFuture();
		asyncExecutor.execute(new Runnable() 
        {
            @Override
            public void run() 
            {
                try
                {
                	future.set(is_registration_done());
                }
                catch (RoofException error)
                {
                	future.setException(error);
                }
            }
        });
		
		return future;
	}

}
