/*
 * Contract for a device capability set: it lists capability names, builds interface objects as
 * futures, and supplies the RPC client pointer, executor and connection used to build them.
 * Extending IConnectionListener lets factories report connection errors through it.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.remoteaccess.IConnectionListener;

import java.util.Collection;
import java.util.concurrent.Executor;

import app.sync.AddressFuture;

public interface ICapabilities extends IConnectionListener {

	public Collection getCapabilities();
	
	public AddressFuture getInstance(Class intefaceClass);
	
	public IDeviceConnection getDeviceConnection();
		
	public long getRpcClientPointer();
	
	public boolean authenticate(IAuthenticationProvider autheticationProvider);
	
	public  IAuthenticationProvider getAuthenticationProvider();
	
	public Executor getAsyncExecutor();
}
