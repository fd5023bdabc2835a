package app.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds the create-group dialog state and creates the group in create(). While the type is
 * BUSINESS, groupName carries a "company-" prefix, which the setters add and remove.
 */
public class CreateGroupFacade extends DialogContext {
	private final Session session;
	
	/**
	 * Company name, prepended to the group name for business groups.
	 */
	private String companyName;
	
	private String groupName;
	
	/**
	 * Three default entries are made in the constructor. The same array goes to every createGroup
	 * call.
	 */
	private final GroupResource[] resources;
	private GroupType groupType;
	private LinkPassword password;
	private String groupCode;
	/**
	 * These are parallel lists. Entry i of groupIds and entry i of groupNames describe the same
	 * company, and the index accessors rely on that pairing.
	 */
	private List groupIds, groupNames;
	
	public CreateGroupFacade(final Session session) {
		this.session = session;
		// default pwd
		password = new LinkPassword();
		// default resources
		resources = new GroupResource[3];
		for (int i = 0; i < resources.length; i++) {
			resources[i] = new GroupResource();
		}
		
		// groupType is still null here, so it counts as non-business and the default group name
		// starts without a prefix.
		companyName = getDefaultCompanyName();
		groupName = getDefaultGroupName();
		try {
			// A load failure is reported but does not stop construction. The lists then hold
			// whatever was added before the failure.
			loadAdminGroups();
		} catch (final ApplicationException e) {
			ServiceLocator.getErrorHandler().handle(e);
		}
	}
	
	/**
	 * Loads the business groups administered by the user.
	 *  
	 * @throws ApplicationException
	 */
	public void loadAdminGroups() throws ApplicationException {
		// Both lists are rebuilt on every call, so a reload drops entries from earlier loads.
		groupIds = new ArrayList();
		groupNames = new ArrayList();
		try {
			for (final NodeSpec nodeSpec : (Collection<NodeSpec>) UserContext.getRegistry().getNodeSpecs()) {
				final GroupNode group = (GroupNode) UserContext.getNodeLocator().locate(nodeSpec);
				group.setDepth(0);
				if (!group.isAccessible() || !group.isAdmin()) {
					continue;
				}
				final GroupQuota quota = (GroupQuota) group.getQuotaHolder().getQuotaObject();
				final CompanyId companyId = quota.getCompanyId();
				// Only the first group seen for a company is listed, so each company appears once.
				if (quota.getCompanyId() == null || // dont add personal groups
					groupIds.contains(companyId)) { // avoid duplicates
					continue;
				}
				groupIds.add(companyId);
				groupNames.add(new GroupCode(quota.getGroupId()).toText());
			}
		} catch (final DeviceAccessException e) {
			throw new ApplicationException(e);
		}
	}

	public int getGroupCount() {
		return groupIds.size();
	}

	/**
	 * index must be in 0..getGroupCount()-1, otherwise List.get throws IndexOutOfBoundsException.
	 */
	public String getCompanyAt(final int index) {
		return ((CompanyId) groupIds.get(index)).toString();
	}

	public String getGroupNameAt(final int index) {
		return (String) groupNames.get(index);
	}
	
	@Override
	public PageModel createValidator() {
		return new CreateGroupValidator(
			this, Messages.getString("NewCreateGroupDialogFacade.0"), //$NON-NLS-1$
			Messages.getString("NewCreateGroupDialogFacade.1"), //$NON-NLS-1$
			AppDefaults.getDefaultHelp());
	}
	
	/**
	 * Creates the dialog header.
	 * 
	 * @return header model
	 */
	@Override
	public WizardDialog createHeader() {
		final String title = Messages.getString("NewCreateGroupDialogFacade.2"); //$NON-NLS-1$
		final String subtitle = Messages.getString("NewCreateGroupDialogFacade.subtitle"); //$NON-NLS-1$
		return new WizardDialog(title, subtitle);
	}

	@Override
	public String getTitle() {
		return Messages.getString("NewCreateGroupDialogFacade.Title"); //$NON-NLS-1$
	}

	/**
	 * Creates a private group with the given name and access options.
	 */
	private NodeSpec createPrivateGroup(final String name,
			final boolean everybody, final boolean invitationOnly, final boolean password)
	throws InterruptedException, ApplicationException, SaveException, IllegalNameException, NameTakenException {
		// The password object is sent only for invitation-only groups. The password flag is true
		// only when both hasPassword and invitationOnly are set.
		return AppContext.getGroupService().createGroup(resources, name,
			false, password && invitationOnly, everybody, invitationOnly ? this.password : null);
	}
	
	/**
	 * Creates a public group with the given name.
	 */
	private NodeSpec createPublicGroup(final String name, final boolean limited)
	throws InterruptedException, ApplicationException, SaveException, IllegalNameException, NameTakenException {
		// For public groups, limited goes in the slot the private variant uses for the password
		// flag, and no password object is sent.
		return AppContext.getGroupService().createGroup(resources, name, true, limited, false, null);
	}

	/**
	 * Creates business group with the given name and company id and code.
	 */
	private NodeSpec createBusinessGroup(final String name, final CompanyId companyId,
			final String groupCode)
	throws InterruptedException, ApplicationException, CompanyTakenException, CompanyMismatchException, FilterException, SaveException, IllegalNameException, NameTakenException {
		return AppContext.getGroupService().createGroup(
			resources, name, companyId, new BusinessCode(groupCode), false, null);
	}
	
	public String getDefaultGroupName() {
		return Messages.getString("CreateGroupFacade.defaultGroupName"); //$NON-NLS-1$
	}

	public String getDefaultCompanyName() {
		return Messages.getString("CreateGroupFacade.defaultCompanyName"); //$NON-NLS-1$
	}
	
	public String getGroupNameLabel() {
		return Messages.getString("CreateGroupDialog.groupName"); //$NON-NLS-1$
	}
	
	public String getCompanyNameLabel() {
		return Messages.getString("NewCreateGroupDialogFacade.9"); //$NON-NLS-1$
	}

	public String getPasswordLabel() {
		return Messages.getString("NewCreateGroupDialogFacade.13"); //$NON-NLS-1$
	}

	public String getPasswordHint() {
		return Messages.getString("NewCreateGroupDialogFacade.14"); //$NON-NLS-1$
	}

	public String getConfirmLabel() {
		return Messages.getString("NewCreateGroupDialogFacade.17"); //$NON-NLS-1$
	}

	/**
	 * Builds the preview link text. The default name loses its first and last character, e.g.
	 * "[abc]" becomes "abc". A FilterException yields the "..." placeholder.
	 */
	public String getLinkText(final String groupName, final boolean hasPassword) {
		try {
			// strip the first and last character of the default name
			String name = groupName;
			if (getDefaultGroupName().equals(name)) {
				name = name.substring(1, name.length()-1);
			}
			return LinkText.format(
				new FilePath(name), hasPassword? password: null, false);
		} catch (final FilterException e) {
			return "..."; //$NON-NLS-1$
		}
	}
	
	public void setPassword(final LinkPassword password) {
		this.password = password;
	}

	public LinkPassword getPassword() {
		return password;
	}
	
	public void setGroupName(final String name) {
		this.groupName = name;
	}
	
	public void setCompanyName(final String name) {
		// Order matters: the prefix must be stripped while the old company name is still set.
		// Example: "old-team", then setCompanyName("new"), gives "team" and then "new-team".
		if (groupType == GroupType.BUSINESS) {
			stripCompanyName(); // strip old name if any
		}
		this.companyName = name;
		if (groupType == GroupType.BUSINESS) {
			prependCompanyName();
		}
	}
	
	// stripping and prepending of old company name are required in order to allow
	// swapping between business groups (prefixed) and non-business groups (non-pref.)

	private void prependCompanyName() {
		// An empty company name adds nothing, so no leading '-' appears.
		if (companyName.length() > 0) {
			this.groupName = companyName + '-' + this.groupName;
		}
	}
	
	private void stripCompanyName() {
		// The name is stripped only when it starts with exactly "company-". A name whose prefix
		// the user removed is left as it is.
		if (companyName.length() > 0 &&
			this.groupName.startsWith(this.companyName + '-')) {
			this.groupName = this.groupName.substring(companyName.length()+1);
		}
	}
	
	public String getCompanyName() {
		return companyName;
	}

	public String getGroupName() {
		return groupName;
	}
	
	public void setGroupType(final GroupType groupType) {
		// The prefix is added only when switching into BUSINESS and removed only when switching
		// out. Setting the same type again leaves the name unchanged.
		if (this.groupType != GroupType.BUSINESS && groupType == GroupType.BUSINESS) {
			prependCompanyName();
		} else if (this.groupType == GroupType.BUSINESS && groupType != GroupType.BUSINESS) {
			stripCompanyName();
		}
		this.groupType = groupType;
	}
	
	public GroupType getGroupType() {
		return groupType;
	}
	
	public void setGroupCode(final String groupCode) {
		this.groupCode = groupCode;
	}
	
	/**
	 * Returns null when the input is valid, otherwise the first error found along with the field
	 * to mark. The order is company name, group name, then code. Company name errors also point at
	 * nameField.
	 */
	public OperationResult validate(final Field nameField, final Field codeField) {
		if (this.groupType == GroupType.BUSINESS && !isValidCompanyName(companyName)) {
			return new OperationResult(ContentDescriptor.ERROR,
					Messages.getString("CreateGroupFacade.companyName.invalid", Integer.valueOf(3)), nameField); //$NON-NLS-1$
		}
		if (!isValidGroupName(groupName)) {
			return new OperationResult(ContentDescriptor.ERROR,
					Messages.getString("CreateGroupFacade.groupName.invalid", Integer.valueOf(7)), nameField); //$NON-NLS-1$
		}
		// check group code only for business groups
		if (this.groupType == GroupType.BUSINESS && (TextUtils.isEmpty(groupCode) || GroupCode.parse(groupCode).length() < 16)) {
			return new OperationResult(ContentDescriptor.ERROR,
					Messages.getString("CreateGroupFacade.groupCode.invalid", "ABCD-EFGH-IJKL-MNOP"), codeField); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Checks if the argument is a valid company name.
	 * 
	 * @return true if argument is valid company name, false otherwise
	 */
	public boolean isValidCompanyName(final String name) {
		try {
			// the default name is not a valid choice
			if (name == null || name.equals(getDefaultCompanyName())) {
				return false;
			}
			new CompanyId(name);
			return true;
		} catch (final FilterException e) {
			return false;
		}
	}
	
	/**
	 * Checks if the argument is a valid non-empty group name.
	 * 
	 * @return true if argument is valid group name, false otherwise
	 */
	public boolean isValidGroupName(final String name) {
		try {
			// the default name is not a valid choice
			if (name == null || name.equals(getDefaultGroupName())) {
				return false;
			}
			new GroupName(name, false);
			return true;
		} catch (final FilterException e) {
			return false;
		}
	}
	
	/**
	 * Returns the context for this facade
	 * 
	 * @return context
	 */
	public Session getSession() {
		return session;
	}

	/**
	 * groupType must be set before calling, because a switch on null throws NullPointerException.
	 * limitedMembership and hasPassword apply only to PRIVATE, and hasMaxSize only to PUBLIC.
	 */
	public void create(
			final boolean limitedMembership,
			final boolean hasPassword,
			final boolean hasMaxSize)
	throws InterruptedException, CompanyTakenException, CompanyMismatchException, ApplicationException, SaveException, IllegalNameException, NameTakenException {
		NodeSpec groupId = null;
		switch (groupType) {
		case PUBLIC :
			groupId = createPublicGroup(groupName, hasMaxSize);
			break;
		case PRIVATE:
			groupId = createPrivateGroup(groupName,
					false, limitedMembership, hasPassword);
			break;
		case BUSINESS:
			try {
				groupId = createBusinessGroup(
					groupName, new CompanyId(companyName), GroupCode.parse(groupCode));
			} catch (final FilterException e) {
				// company name checked before (should not happen)
				throw new RuntimeException("invalid company name (should not occur)");
			}
			break;
		}
		
		// If creation returned no id, no follow-up work runs.
		if (groupId == null) {
			return;
		}
		
		// If locating the group or applying changes fails, PostSaveTask is not scheduled and
		// create() throws an ApplicationException.
		try {
		final GroupNode group = (GroupNode) UserContext.getNodeLocator().locate(groupId);
		group.setDepth(0);
			if (group.isAccessible()) {
				try {
					((GroupAccessControl) group.getQuotaHolder()).applyChanges();
				} catch (final ApplyException e) {
					// Wrapping the ApplyException lets the DeviceAccessException catch below
					// handle it.
					throw new DeviceAccessException(e);
				}
			}
			// continue asynchronously with the created group
			ServiceLocator.asyncExec(new PostSaveTask(this, group));
		} catch (final DeviceAccessException e) {
			throw new ApplicationException(e);
		} catch (final LocateException e) {
			throw new ApplicationException(e);
		}
	}
}
