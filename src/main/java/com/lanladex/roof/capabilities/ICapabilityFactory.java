/*
 * Builds one interface type against a capability set and returns the result as a future.
 */
package com.lanladex.roof.capabilities;

import app.sync.AddressFuture;

public interface ICapabilityFactory {

	public String getCapability();
	
	public Class getInterfaceClass();
	
	public AddressFuture createInstance(ICapabilities capabilities);
}
