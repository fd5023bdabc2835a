package app.sync;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The roles list is ordered with the selected role at index 0 (unless it is the admin role) and
 * the admin role last.
 * getRoleNames relies on the admin being last.
 */
public class GroupAccessControlFacade {
	private final GroupView sharedContext;
	private final GroupNode group;
	private final ArrayList roles;
	/**
	 * the selected role's index in the list of roles
	 */
	private int selectedRole;
	private LinkPassword password;
	private boolean specialOption;
	private boolean limited;
	
	public boolean isSharedContext() {
		return sharedContext.isSharedContext();
	}
	
	/**
	 * @param sharedContext owning view
	 * @param group a GroupNode
	 */
	public GroupAccessControlFacade(final GroupView sharedContext, final GroupNode group) throws DeviceAccessException {
		group.loadMembers();
		this.sharedContext = sharedContext;
		this.group = group;
		this.password = group.getPassword();
		this.roles	  = new ArrayList ();
		
		// initialize roles
		int index = 0;
		// admin stays 0 if no member is an admin. With several admins, the last one wins.
		int admin = 0;
		selectedRole = -1;
		for (Iterator i = group.getMembers().iterator(); i.hasNext(); ) {
			final GroupMember user = (GroupMember) i.next();
			roles.add(new GroupRole(user, group.isAdmin()));
			if (user.isAdmin()) {
				admin = index;
			}
			if (user.equals(group.getOwnMember())) {
				selectedRole = index;
			}
			index++;
		}
		
		// move admin role to end (if not yet there)
		swap(roles, admin, roles.size()-1);
		
		// if selection was "admin", swap with last role
		if (selectedRole == admin) {
			selectedRole = roles.size()-1;
		} else {
			// the last role was moved to the admin's former position
			if (selectedRole == roles.size()-1) {
				selectedRole = admin;
			}
		}

		// initialize selected role first, unless it is the admin role, which stays last
		if (selectedRole != roles.size()-1) {
			swap(roles, selectedRole, 0);
			selectedRole = 0;
		}
		
		// init common members
		this.specialOption = isSpecialOption();
		// Public groups always count as limited. The || short-circuit skips isInvitationOnly,
		// which asserts a non-public group.
		this.limited = group.isPublic() ||
			isInvitationOnly();
	}
	
	private void swap(final ArrayList list, final int i, final int j) {
		final GroupRole role = (GroupRole) list.get(i);
		list.set(i, list.get(j));
		list.set(j, role);
	}
	
	public String getOptionText() {
		try {
			if (group.isPublic()) {
				return Messages.getString("ManageGroup.anyone");
			}
			return Messages.getString("ManageGroup.profile");
		} catch (final DeviceAccessException e) {
			throw new UncheckedNodeException(e);
		}
	}

	public boolean isSpecialOption() {
		try {
			if (group.isPublic()) {
				// The special option means "open" for public groups and special access for private
				// ones. save() writes back with the same split.
				return group.isOpen();
			}
			return group.hasSpecialOption();
		} catch (final DeviceAccessException e) {
			return false;
		}
	}

	public boolean isEditable() {
		try {
			return group.isAdmin();
		} catch (final DeviceAccessException e) {
			return false;
		}
	}

	/**
	 * Returns link with password for group folder.
	 * In case of failure, "..." is returned.
	 */
	public String getLink() {
		try {
			return group.getLinkTo(password);
		} catch (final DeviceAccessException e) {
			return "..."; //$NON-NLS-1$
		} catch (final InterruptedException e) {
			// The interrupt flag is restored so callers further up can still see it.
			Thread.currentThread().interrupt();
			return "..."; //$NON-NLS-1$
		}
	}
	
	public MessagePage createPasswordDialog() {
		// Precondition: a password exists unless the group is a shared context.
		assert password != null || group.isSharedContext();
		return new GroupPasswordDialogFacade(this, group.getFilePath(), password);
	}
	
	public boolean isInvitationOnly() {
		try {
			assert !group.isPublic();
			return group.isInvitationOnly();
		} catch (final DeviceAccessException e) {
			return false;
		}
	}
	
	public boolean hasPassword() {
		return password != null;
	}
	
	public void initPassword() {
		// Precondition: call only when no password is set, e.g. after clearPassword().
		assert password == null : password;
		password = new LinkPassword();
	}
	
	public void clearPassword() {
		password = null;
	}
	
	public void setSelectedRoleIndex(final int selectedRole) {
		this.selectedRole = selectedRole;
	}

	public void setLimited(final boolean limited) {
		this.limited = limited;
	}

	public void setSpecialOption(final boolean specialOption) {
		this.specialOption = specialOption;
	}

	public boolean hasChangedPassword() {
		try {
			final LinkPassword pwd = group.getPassword();
			// This compares object identity, not content. It is false when the group has no
			// password and true when the password cannot be read.
			return pwd != null && pwd != this.password;
		} catch (final DeviceAccessException e) {
			return true;
		}
	}

	public String[] getRoleNames() {
		final int lastIndex = roles.size()-1;
		assert ((GroupRole) roles.get(lastIndex)).isAdmin() : group + " -> " + lastIndex + " #roles: " + roles.size();
		
		// The admin role (last) is left out unless the selection is on it. With 5 roles, selection
		// 0 gives 4 names and selection 4 gives all 5.
		final int roleCount = Math.max(lastIndex, selectedRole+1);
		final String[] roleNames = new String[roleCount];
		for (int i = 0; i < roleCount; i++) {
			roleNames[i] = ((GroupRole) roles.get(i)).getName();
		}
		return roleNames;
	}

	public int getSelectedRoleIndex() {
		return selectedRole;
	}
	
	public ArrayList getRoles() {
		return roles;
	}
	
	public void setPassword(final LinkPassword pwd) {
		assert pwd != null;
		this.password = pwd;
	}

	public void save() throws ApplicationException {
		try {
			// save with new settings
			if (group.isAdmin()) {
				final NodeSpec[] nodeIds = new NodeSpec[roles.size()];
				final String[] roleNames = new String[roles.size()];
				final AccessLevel[] roleLevels = new AccessLevel[roles.size()];
				int index = 0;
				// Index i in all three arrays refers to the same role, in the order of the roles
				// list.
				for (final Iterator it = roles.iterator(); it.hasNext(); index++) {
					final GroupRole role = (GroupRole) it.next();
					nodeIds[index] = role.getNodeSpec();
					roleNames[index] = role.getName();
					roleLevels[index] = role.getAccessLevel();
				}
				group.update(((GroupRole) roles.get(selectedRole)).getNodeSpec(),
					nodeIds, roleNames, roleLevels, password, limited);
				// Open or special access is written only when the value differs from the group's
				// current one.
				if (specialOption != isSpecialOption()) {
					if (group.isPublic()) {
						group.setOpen(specialOption);
					} else {
						group.setSpecialAccess(specialOption);
					}
				}
			}
		} catch (final DeviceAccessException e) {
			throw new ApplicationException(e);
		}
	}
}
