/*
 * Backs an edit dialog for one user entry: it exposes the entry's login, email and account names
 * and a password editor, and on save marks an unmodified entry as changed for the next commit.
 */
package app.sync;

public class EditUserFacade extends DialogContext
{
	private static final char[] specialChars = { '"', '#', '$', '%', '&', '\'', '(', ')', '*', '+', ',', '.', '/', ';', ':', '<', '=', '>', '?', '@', '[', '\\', ']', '^', '`', '{', '|', '}', '~' };

	private final UserEntry user;
	private final NasDevice device;

	private boolean modified = false;

	public EditUserFacade(UserEntry user, NasDevice device)
	{
		super(new PageModel(WizardLabels.getAcceptLabel(), WizardLabels.getDiscardLabel()));
		this.user = user;
		this.device = device;
	}

	@Override
	public WizardDialog createDialog()
	{
		return null;
	}

	@Override
	public String getTitle()
	{
		return Messages.getString("EditSimpleUserFacade.title", user.getLoginName()); //$NON-NLS-1$
	}

	public String getEmail()
	{
		return user.getEmailAddress();
	}

	public String getLogin()
	{
		return user.getLoginName();
	}

	public String getOnlineLogin()
	{
		return user.getLanladexAccountName();
	}

	public UserSettings getPasswordEditor()
	{
		return new UserSettings(user);
	}

	public String getNewPassword()
	{
		// Passwords are returned only when the entry's original login equals the account the
		// device is configured with; for any other user this returns null.
		if (user.getLogin() != null && user.getLogin().equals(device.getDeviceConfig().getUsername()))
			return user.getNewPassword();
		else return null;
	}

	public String getPassword()
	{
		if (user.getLogin() != null && user.getLogin().equals(device.getDeviceConfig().getUsername()))
			return device.getDeviceConfig().getPassword();
		else return null;
	}

	public void reset()
	{
		user.setNewPassword(null);
	}

	public void save()
	{
		// Only UNMODIFIED entries are promoted, so ADDED or DELETED entries keep the state that
		// commit needs.
		if (user.getState() == ChangeState.UNMODIFIED)
		if (modified)
		{
			user.setState(ChangeState.CHANGED);
		}
	}

}
