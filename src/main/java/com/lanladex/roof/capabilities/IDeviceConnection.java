package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.DeviceNotClaimedException;

import java.net.InetSocketAddress;

import app.sync.AddressFuture;

/**
 * Gives the address to reach for a device type, directly or as a future.
 */
public interface IDeviceConnection {

	public AddressFuture openConnectionAsync(int deviceType);
	
	public InetSocketAddress openConnection(int deviceType) throws DeviceNotClaimedException;
		
		
}
