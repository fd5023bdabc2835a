package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.DeviceNotClaimedException;

import java.net.InetSocketAddress;

import app.sync.AddressFuture;

/**
 * Gives the address to reach a port of the device at, directly or as a future.
 */
public interface IDeviceConnection {

	public AddressFuture openConnectionAsync(int remotePort);
	
	public InetSocketAddress openConnection(int remotePort) throws DeviceNotClaimedException;
		
		
}
