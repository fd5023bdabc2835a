/*
 * Callback for an address lookup: a successful result asks the owner's refreshable to refresh so
 * the address is read again, and failures are ignored.
 */
package app.sync;

import java.net.InetSocketAddress;

class AddressNotifier implements ResultCallback<InetSocketAddress>
{
	final DeviceSettingsFacade owner;
	
	
	AddressNotifier(DeviceSettingsFacade owner)
	{
		this.owner = owner;
	}
	
	
	public void notifySucceeded(AddressFuture future, InetSocketAddress address)
	{
		owner.getRefreshable().refresh();
	}
	
	public void notifyFailed(AddressFuture future, Exception error)
	{
		// ignore
	}
}
