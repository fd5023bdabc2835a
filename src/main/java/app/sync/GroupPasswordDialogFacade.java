/*
 * Password dialog page for a group: hands the group's folder path and current password to
 * MessagePage, and builds its title from the access-control facade's group link.
 */
package app.sync;

/**
 * Label facade for changing a group's password.
 */
class GroupPasswordDialogFacade extends MessagePage {
	final GroupAccessControlFacade accessControl;
	
	GroupPasswordDialogFacade(final GroupAccessControlFacade accessControl, final FilePath group, final LinkPassword password) {
		super(group, password);
		this.accessControl = accessControl;
	}
	
	@Override
	public String getTitle() {
		// getLink yields "..." when the link cannot be built, so the title still renders.
		return Messages.getString("AccessControl.password.grouptitle2", //$NON-NLS-1$
				accessControl.getLink());
	}

	@Override
	public String getMessage() {
		return Messages.getString("AccessControl.password.groupmsg2"); //$NON-NLS-1$
	}
}
