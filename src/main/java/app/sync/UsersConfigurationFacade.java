/*
 * Manages the user list of one device for a settings page. The list of UserEntry objects is read
 * from the device on first use and changed only in memory: addUser, discardUser and the entries'
 * own setters record pending states, and commit writes them in one pass before reading the list
 * again. Permission checks compare entries with the login stored in the device configuration.
 * Contacts and the own email are kept in static fields shared by all instances, loaded on first
 * use and retried while loading fails.
 */
package app.sync;

import com.lanladex.roof.authentication.exceptions.NotAllowedException;
import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.RpcException;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.ISimpleSharingInterface;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.nas_config.SimpleUserWrapper;
import com.lanladex.roof.nas_config.exceptions.UserNotFoundException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsersConfigurationFacade
{
	private final static Logger log = LoggerFactory.getLogger(UsersConfigurationFacade.class);
	
	private final NasDevice device;
	/**
	 * Raw list of UserEntry; it is null until the first load, and each load replaces it with a new
	 * list.
	 */
	private List users;
	
	/**
	 * Stays null while loading fails, so each later call tries again.
	 */
	private static List contacts;
	private static String ownEmail;
	
	
	public static String[] getContactNames()
	{
		if (contacts == null)
			contacts = loadContacts();
		// With no contacts the result is an empty array, not null.
		if (contacts == null)
			return new String[0];
		
		List list = new ArrayList();
		Iterator i = contacts.iterator();
		while (i.hasNext())
		{
			ContactEntry entry = (ContactEntry)i.next();
			
			// A contact whose user cannot be read is logged and skipped, so the array may be
			// shorter than the contact list.
			try
			{
				list.add(entry.getUser().getName());
			}
			catch (DeviceAccessException e)
			{
				log.warn("could not get contact name: "+entry, e);
			}
		}
		
		return (String[]) list.toArray(new String[list.size()]);
	}
	
	/**
	 * Returns the identity of the first contact with a matching name that carries a ContactFuture,
	 * waiting with timeout 5000 for the contact and then for its profile. The result is null when
	 * nothing matches, which includes a null name.
	 */
	static String getContactEmail(String name) throws ApplicationException
	{
		if (contacts == null)
			contacts = loadContacts();
		if (contacts == null)
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.getLanladexUser"), true); //$NON-NLS-1$
		
		Iterator i = contacts.iterator();
		while (i.hasNext())
		{
			ContactEntry e = (ContactEntry)i.next();
			
			try
			{
				if (e.getUser().getName().equals(name))
				if (e.getFuture() instanceof ContactFuture)
				{
					ContactFuture future = (ContactFuture)e.getFuture().getWithTimeout(5000);
					ContactProfile profile = (ContactProfile)future.getProfile().getWithTimeout(5000);
					
		            return profile.getIdentity().getIdentifier();
				}
			}
			catch (DeviceAccessException ex)
			{
				log.warn("could not get email for "+e, ex);
				throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.getLanladexUser"), ex, true); //$NON-NLS-1$
			}
			catch (InterruptedException ex)
			{
				// The interrupt flag is restored and the loop goes on to the next contact instead
				// of failing.
				Thread.currentThread().interrupt();
			}
		}
		
		return null;
	}
	
	/**
	 * Lists contacts with the limit set to 0 and waits on each contact future with await(0). On
	 * failure the partial result is returned: null when listing failed, or the listed contacts
	 * when a later wait failed.
	 */
	private static List loadContacts()
	{
		List list = null;
		
		try
		{
			UserContext.getVolumes().setLimit(0);
			list = UserContext.getVolumes().listContacts();
			ContactEntry.prepare(list);
			for (Iterator i = list.iterator(); i.hasNext();)
				((ContactEntry)i.next()).getFuture().await(0);
		}
		catch (DeviceAccessException e)
		{
			log.warn("could not get contacts", e);
		}
		catch (InterruptedException e)
		{
			log.warn("could not get contacts", e);
		}
		
		return list;
	}
	
	
	public static boolean isValidEmail(String email)
	{
		return EmailFormat.isValid(email);
	}
	
	public static boolean isValidUserEmail(String email)
	{
		// Stricter than isValidEmail: the address must pass EmailUtils and must not be a
		// disposable one.
		return (EmailUtils.isValid(email) && !EmailUtils.isDisposable(email));
	}
	
	
	UsersConfigurationFacade(NasDevice device)
	{
		this.device = device;
	}
	
	
	/**
	 * Adds a user with the given email address to the configuration.
	 * @param email
	 */
	public void addUser(String email) throws ApplicationException {
		// An invalid address is only logged; the call returns without error and adds nothing.
		if (!EmailUtils.isValid(email))
		{
			log.warn("Adding user failed. Email not valid: "+email+"."); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		
		// userExists loads the list if needed, so users is non-null by the add below; an address
		// already used by a non-deleted entry adds nothing.
		if (!userExists(email))
		{
			// With no original user the entry has id -1 and exists only in memory until commit
			// invites it.
			UserEntry user = new UserEntry(null, ChangeState.ADDED);
			SimpleUserWrapper wrapper = user.getWrapper();
			// generate a login name
			wrapper.setLogin(generateLogin(email));
			wrapper.setEmail(email);
			wrapper.setAdmin(false);
			
			users.add(user);
		}
	}
	
	/**
	 * Removal needs another admin to remain, must not target the account the device is configured
	 * with, and requires the current user to be an admin. Example: with admins A and B, and A as
	 * the configured account, B can be removed; once B is marked DELETED, isLastAdmin(A) is true.
	 */
	public boolean canRemove(UserEntry userEntry) throws ApplicationException
	{
		if (userEntry == null || isLastAdmin(userEntry))
			return false;
		
		if (!device.getDeviceConfig().getUsername().equals(userEntry.getLogin()))
			if (isCurrentUserAdmin())
				return true;
		
		return false;	
	}
	
	/**
	 * Admins may edit any entry; other users may edit only the entry whose original login equals
	 * the configured account name.
	 */
	public boolean canEdit(UserEntry user) throws ApplicationException
	{
		if (user != null)
		{
			if (isCurrentUserAdmin())
				return true;
			
			if (device.getDeviceConfig().getUsername().equals(user.getLogin()))
				return true;
			}

		return false;
	}
	
	/**
	 * Commits the pending changes to the device: deleted users are removed, changed users
	 * are edited and added users are invited.
	 */
	public void commit() throws ApplicationException {
		// Entries are written in list order, and UNMODIFIED ones are skipped. The first failure
		// throws, so later entries are not written; those written count as saved. Once all are
		// written the list is read again, so invited users carry their ids on the device.
		Iterator i = users.iterator();
		while (i.hasNext())
		{
			UserEntry user = (UserEntry)i.next();
			switch (user.getState())
			{
				case DELETED:
					deleteUser(user);
					// Removal goes through the iterator; calling users.remove here would make the
					// next step of the iteration throw ConcurrentModificationException.
					i.remove();
					break;
				
				case CHANGED:
					editUser(user);
					user.setState(ChangeState.UNMODIFIED);
					break;
				
				case ADDED:
					inviteUser(user);
					user.setState(ChangeState.UNMODIFIED);
					break;
			}
		}
		loadUsers();
	}
	
	private String generateLogin(String email) throws ApplicationException
	{
		String login = email.substring(0, email.indexOf('@'));
		
		if (!userExists(login))
			return login;
		
		int i = 2;
		
		while (userExists(login + i))  i++;
		
		return login + i;
	}
	
	/**
	 * Removes the entry by its id and waits with timeout 20 * 1000. Each failure is logged and
	 * rethrown as an ApplicationException naming the user; an interrupt first restores the
	 * thread's flag and then rethrows.
	 */
	private void deleteUser(UserEntry user) throws ApplicationException
	{
		try
		{
			ISimpleSharingInterface usersService = (ISimpleSharingInterface) device.getInterface(ISimpleSharingInterface.class);
			usersService.remove_user_async(user.getId(), true).waitFor(20 * 1000);
		}
		catch (InterfaceUnavailableException e)
		{
			log.warn("could not delete user '" + user.getLoginName() + "' from device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.removeuser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
		catch (UserNotFoundException e)
		{
			log.warn("could not delete user '" + user.getLoginName() + "' from device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.removeuser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
		catch (TimeoutException e)
		{
			log.warn("could not delete user '" + user.getLoginName() + "' from device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.removeuser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
		catch (RoofException e)
		{
			log.warn("could not delete user '" + user.getLoginName() + "' from device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.removeuser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.removeuser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
	}
	
	//Changes in the page are not written directly
	public void discardUser(UserEntry user) throws ApplicationException {
		// Nothing happens unless canRemove allows it. An added entry never reached the device, so
		// it is dropped from the list; any other entry is marked DELETED for commit to remove.
		if (canRemove(user))
		{
			if (user.getState() == ChangeState.ADDED)
				users.remove(user);
			else
				user.setState(ChangeState.DELETED);
		}
	}
	
	/**
	 * Entries with id -1 were never stored on the device and are skipped without error. A pending
	 * password is set before the other fields, and each call waits with timeout 20 * 1000.
	 */
	private void editUser(UserEntry user) throws ApplicationException {
		try
		{
			ISimpleSharingInterface sharingService = (ISimpleSharingInterface) device.getInterface(ISimpleSharingInterface.class);
			
			int id = user.getId();
			if (id == -1)
				return;
			if (user.getNewPassword() != null)
			{
				// set password
				sharingService.set_user_password_async(id, user.getNewPassword()).waitFor(20 * 1000);
			}
			sharingService.modify_async(id, user.toSimpleUser()).waitFor(20 * 1000);
			
			// isOwnUser compares the original login, so the configured account is still found
			// after its login is renamed; the device configuration then gets the new login and the
			// new or current password.
			if (isOwnUser(user))
			{
				// update device configuration
				String newPassword = user.getNewPassword() != null ? user.getNewPassword() : device.getDeviceConfig().getPassword(); 
				
				device.updateSettings(null, null, user.getLoginName(), newPassword);
			}
		}
		catch (InterfaceUnavailableException e)
		{
			log.warn("could not edit user '" + user.getLoginName() + "' on device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
		catch (UserNotFoundException e)
		{
			log.warn("could not edit user '" + user.getLoginName() + "' on device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
		catch (RoofException e)
		{
			log.warn("could not edit user '" + user.getLoginName() + "' on device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
		catch (DeviceAccessException e)
		{
			log.warn("could not edit user '" + user.getLoginName() + "' on device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
		catch (TimeoutException e)
		{
			log.warn("could not edit user '" + user.getLoginName() + "' on device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
	}
	
	
	/**
	 * Tries to find a user with given login name or email address
	 * @param user username or email address
	 * @param includeDeleted whether users marked as deleted are returned too
	 */
	public UserEntry findUser(String user, boolean includeDeleted) throws ApplicationException
	{
		if (user == null)
			return null;
		// Loaded lazily here, because every lookup below relies on users being non-null.
		if (users == null)
			loadUsers();
		
		
		// Any string that passes as an email is searched among emails only, never among logins.
		if (EmailUtils.isValid(user))
		{
			return findUserByEmail(user, includeDeleted);
		}
		
		
		return findUserByLogin(user, includeDeleted);
	}
	
	private UserEntry findUserByEmail(String user, boolean includeDeleted)
	{
		if (EmailUtils.isValid(user))
		{
			Iterator i = users.iterator();
			while (i.hasNext())
			{
				UserEntry entry = (UserEntry)i.next();
				// The edited email is used when it is set, even if empty, and otherwise the
				// original one; DELETED entries match only with includeDeleted.
				if (user.equals((entry.getWrapper().getEmail() == null) ? entry.getEmail() : entry.getWrapper().getEmail()))
					if (includeDeleted || entry.getState() != ChangeState.DELETED)
						return entry;
			}
		}
		
		return null;
	}
	
	private UserEntry findUserByLogin(String user, boolean includeDeleted)
	{
		Iterator i = users.iterator();
		while (i.hasNext())
		{
			UserEntry entry = (UserEntry)i.next();
			// Matches the merged login, so a pending rename is found under its new name and not
			// the old one.
			if (entry.getLoginName().equals(user))
				if (includeDeleted || entry.getState() != ChangeState.DELETED)
					return entry;
		}
		return null;
	}
	
	public List getUsers() throws ApplicationException
	{
		if (users == null)
			loadUsers();
		
		// Returns the list object itself, so changes made by the caller alter the pending state.
		return users;
	}
	
	private void loadUsers() throws ApplicationException
	{
		// The list is replaced before any check, so an unavailable or unauthenticated device
		// yields an empty list and pending edits in the old list are dropped.
		users = new ArrayList();
		
		if (!device.isAvailable())
			return;
		if (!device.isAuthenticated())
			return;
		
		try
		{
			try
			{
				// Waits with timeout 5 * 1000 for the interface and then 20 * 1000 for the list.
				ISimpleSharingInterface usersService = (ISimpleSharingInterface) device.getInterfaceAsync(ISimpleSharingInterface.class).waitFor(5 * 1000);
				List list = (List) usersService.list_users_async().waitFor(20 * 1000); 
				Iterator i = list.iterator();
				while (i.hasNext())
				{
					SimpleUser simpleUser = (SimpleUser)i.next();
					users.add(new UserEntry(new SimpleUserWrapper(simpleUser), ChangeState.UNMODIFIED));
				}
			}
			catch (NotAllowedException e)
			{
				// only the own user can be read
				INasAuthInterface authService = (INasAuthInterface) device.getInterfaceAsync(INasAuthInterface.class).waitFor(5 * 1000);
				// The list then holds this single entry, so checks for any other login find no
				// entry.
				SimpleUser user = (SimpleUser) authService.mySelf_async().waitFor(20 * 1000);
				users.add(new UserEntry(new SimpleUserWrapper(user), ChangeState.UNMODIFIED));
			}
		}
		catch (InterfaceUnavailableException e)
		{
			log.warn("could not get users from device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.getusers"), e, true); //$NON-NLS-1$
		}
		catch (RpcException e)
		{
			log.warn("could not get users from device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.getusers"), e, true); //$NON-NLS-1$
		}
		catch (TimeoutException e)
		{
			log.warn("could not get users from device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.getusers"), e, true); //$NON-NLS-1$
		}
		catch (RoofException e)
		{
			log.warn("could not get users from device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.getusers"), e, true); //$NON-NLS-1$
		}
		catch (InterruptedException e)
		{
			// An interrupt restores the flag and keeps whatever entries were already added,
			// without throwing.
			Thread.currentThread().interrupt();
		}
	}
	
	private void inviteUser(UserEntry user) throws ApplicationException
	{
		// A valid email in the edited copy is required; otherwise an unchecked
		// IllegalArgumentException is thrown, which passes through commit. The invitation carries
		// the current contact's display name, getOwnEmail (which may be null) and the session
		// token, and each failure becomes an ApplicationException naming the user.
		if (!EmailUtils.isValid(user.getWrapper().getEmail()))
			throw new IllegalArgumentException("Email must be set");
		
		try
		{
			String token = Context.getContext().getSession().getAccount().getToken();
			
			// The invited user is added to the device, and the device store mails a claim token.
			ServiceLocator.getServices().getDeviceManager().getAccounts().addUser(device, user.getWrapper().getUser(), null, null, null);
			ServiceLocator.getServices().getInvitations().sendInvite(device, user.getWrapper().getUser(), UserContext.getCurrentContact().getDisplayName(), getOwnEmail(), token);			
		}
		catch (DeviceAccessException e)
		{
			log.warn("could not invite user '" + user.getLoginName() + "' to device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.inviteuser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
		catch (InviteException e)
		{
			log.warn("could not invite user '" + user.getLoginName() + "' to device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.inviteuser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
		catch (InvitationException e)
		{
			log.warn("could not invite user '" + user.getLoginName() + "' to device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.inviteuser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
		catch (RoofException e)
		{
			log.warn("could not invite user '" + user.getLoginName() + "' to device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.inviteuser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
		catch (TimeoutException e)
		{
			log.warn("could not invite user '" + user.getLoginName() + "' to device " + device, e);
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.inviteuser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new ApplicationException(Messages.getString("UsersConfigurationPageFacade.error.inviteuser", user.getLoginName()), e, true); //$NON-NLS-1$
		}
	}
	
	public static String getOwnEmail()
	{		
		// Waits with timeout 5000 for the contact and then its profile. The address is cached in
		// the static field once found; while the lookup fails or yields null, null is returned and
		// the next call tries again.
		if (ownEmail == null)
		try
		{
			ContactFuture future = UserContext.getCurrentContact();
			future.awaitTimeout(5000);
			ContactProfile profile = future.getProfile();
			profile.getWithTimeout(5000);
			
			String email = profile.getIdentity().getIdentifier();
			if (email != null)
				ownEmail = email;
		}
		catch (DeviceAccessException e)
		{
			log.warn("could not get own email.", e);
		}
		catch (InterruptedException e)
		{
			log.warn("could not get own email.", e);
		}
		
		return ownEmail;
	}
	
	public boolean isOwnUser(UserEntry user)
	{
		// Compares with the original login, so pending renames do not change the result.
		return device.getDeviceConfig().getUsername().equals(user.getLogin());
	}
	
	public boolean isCurrentUserAdmin() throws ApplicationException
	{
		// Looks up the configured login among non-deleted entries, loading the list if needed.
		return isAdmin(device.getDeviceConfig().getUsername());		
	}
	
	public boolean isLastAdmin(UserEntry user)
	{
		// True when no other entry, compared by merged login name, is a non-deleted admin.
		// Example: with admins A and B and B marked DELETED, isLastAdmin(A) is true. Admin flags
		// come from the original users, so added entries never count.
		if (user == null)
			return false;
		
		Iterator i = users.iterator();
		while (i.hasNext())
		{
			UserEntry entry = (UserEntry)i.next();
			if (entry.getLoginName().equals(user.getLoginName()))
				continue;
			if (entry.isAdmin())
			if (entry.getState() != ChangeState.DELETED)
				return false;
		}
		
		return true;
	}
	
	public boolean isAdmin(String login) throws ApplicationException
	{
		// A login that looks like an email is matched against emails, and DELETED entries are not
		// found.
		UserEntry user = findUser(login, false);
		
		if (user != null && user.isAdmin())
			return true;
		
		return false;
	}
	
	public boolean userExists(String username) throws ApplicationException
	{
		UserEntry user = findUser(username, false);
		
		return (user != null && user.getState() != ChangeState.DELETED);		
	}
	
}
