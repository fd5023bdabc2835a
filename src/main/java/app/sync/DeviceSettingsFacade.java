/*
 * Holds the editable general settings of one device, its name and whether remote access is
 * enabled, both read from the device when the facade is built. The setters only mark the facade
 * modified; save writes both values to the device in one call, and only for an admin on an
 * available device. The facade registers itself for device status events and answers each one with
 * a refresh, and the remote address lookup also refreshes when its result arrives.
 */
package app.sync;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.infos.GeneralInfo;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

public class DeviceSettingsFacade extends BaseRepository implements NodeListener
{
	/**
	 * Accepts names of 1 to 15 letters or digits, with hyphens allowed inside but not first or
	 * last: "nas-01" matches, "-nas" and "nas-" do not, and "a" matches the second branch.
	 */
	private final static Pattern NAME_PATTERN = Pattern.compile("([a-zA-Z0-9]{1}[a-zA-Z0-9-]{0,13}[a-zA-Z0-9]{1}\\z)|[a-zA-Z0-9]{1}"); //$NON-NLS-1$
	
	private boolean shareEnabled;
	private String deviceName;
	private String friendlyName;
	
	private AddressFuture pendingAddressLookup;
	
	private final UsersConfigurationFacade userFacade;
	
	private boolean modified = false;
	
	
	protected DeviceSettingsFacade(NasDevice device, UsersConfigurationFacade userFacade)
	{
		super(device);
		
		shareEnabled = device.isRemoteAccessEnabled();
		deviceName = device.getLabel();
		this.userFacade = userFacade;
		
		GeneralInfo info = device.getGeneralInfo();
		// Without general info, the label doubles as the friendly name.
		if (info == null)
			friendlyName = deviceName;
		else
			friendlyName = info.getFriendly_name();
		
		device.addStatusListener(this);
	}
	
	
	public String getFriendlyName()
	{
		return friendlyName;
	}
	
	public boolean isShareEnabled()
	{
		return shareEnabled;
	}
	
	public boolean canManage()
	{
		try
		{
			// The admin check may load the user list from the device; if that fails, handleError
			// reports it and the result is no rights.
			if (isAvailable() && userFacade.isCurrentUserAdmin())
				return true;
		}
		catch (ApplicationException e)
		{
			handleError(e);
			return false;
		}
		
		return false;
	}
	
	public void setShareEnabled(boolean shareEnabled)
	{
		if (this.shareEnabled != shareEnabled)
			modified = true;
		
		this.shareEnabled = shareEnabled;
	}
	
	public NasDevice getDevice()
	{
		return device;
	}
	
	public String getDeviceName()
	{
		return deviceName;
	}
	
	public boolean isAvailable()
	{
		return device.isAvailable();
	}
	
	public boolean isLocal()
	{
		return device.isLocal();
	}
	
	public String getLocalHostAddress()
	{
		if (device.getAddress() != null)
			return device.getAddress().getHostAddress();
		else
			return null;
	}
	
	public String getIpAddress()
	{
		// The lookup starts once and its future is kept for later calls. The listener triggers a
		// refresh when the address arrives, and while getResult yields null this method returns
		// null.
		if (pendingAddressLookup == null)
		{
			pendingAddressLookup = device.getRemoteAddressAsync();
			pendingAddressLookup.addListener(new AddressNotifier(this));
		}
		
		InetSocketAddress address = (InetSocketAddress)pendingAddressLookup.getResult();
		return (address != null) ? address.getAddress().getHostAddress() : null;
	}
	
	
	public void setDeviceName(String name)
	{
		if (!deviceName.equals(name))
		{
			modified = true;
			deviceName = name;
		}
	}
	
	public boolean canConnectWith(String userName)
	{
		VolumeType volumes = UserContext.getVolumes();
		try
		{
			volumes.checkName(userName);
			
			return true;
		}
		catch (ApplicationException e)
		{
			return false;
		}
	}
	
	public void save() throws ApplicationException
	{
		// Nothing is written without admin rights or when no setter changed a value, and the name
		// is checked before the device is contacted.
		if (canManage() && modified)
		{
			if (!isNameValid())
				throw new ApplicationException(Messages.getString("GeneralPreferencesPageFacade.error.devicenameinvalid", deviceName)); //$NON-NLS-1$
			
			try
			{
				device.updateSettings(deviceName, Boolean.valueOf(shareEnabled), null, null);
			}
			catch (DeviceAccessException e)
			{
				throw new ApplicationException(e);
			}
			catch (RoofException e)
			{
				throw new ApplicationException(e);
			}
			catch (TimeoutException e)
			{
				throw new ApplicationException(e);
			}
		}
	}
	
	public boolean isNameValid()
	{
		return NAME_PATTERN.matcher(deviceName).matches();
	}
	
	public DeviceCredentials getSettingsEditor()
	{
		return new DeviceCredentials(device);
	}
	
	
	public void onEvent(ChildEntry entry, EventType type, Object data)
	{
		getRefreshable().refresh();
	}
}
