/*
 * Pairs a user as read from the device with an edited copy that holds pending changes; the merged
 * getters prefer an edited value when it is set and otherwise fall back to the original. A null
 * original marks a user not yet on the device, so its id is -1, admin is false and the other
 * original fields are null. The state field tells commit what to write.
 */
package app.sync;

import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.nas_config.SimpleUserWrapper;

public class UserEntry
{
	private final SimpleUserWrapper originalUser;
	private SimpleUserWrapper editedUser;
	private ChangeState state;
	private String newPassword;
	
	public UserEntry(SimpleUserWrapper user, ChangeState changeState)
	{
		this.originalUser = user;
		// The edited copy starts with only the id and admin flag, leaving the other fields null so
		// the merged getters fall back to the original.
		this.editedUser = new SimpleUserWrapper(getId(), null, null, null, isAdmin(), null);
		this.state = changeState;
	}
	
	public int getId()
	{
		if (originalUser == null)
			return -1;
		
		return originalUser.getId();
	}
	
	public String getLogin()
	{
		if (originalUser == null)
			return null;
		
		return originalUser.getLogin();
	}
	
	public String getEmail()
	{
		if (originalUser == null)
			return null;
		
		return originalUser.getEmail();
	}
	
	public String getComment()
	{
		if (originalUser == null)
			return null;
		
		return originalUser.getComment();
	}
	
	public boolean isAdmin()
	{
		if (originalUser == null)
			return false;
		
		return originalUser.isAdmin();
	}
	
	public String getLanladexAccount()
	{
		// An empty account string is reported as null.
		if (originalUser == null || originalUser.getLanladex_account().length() == 0)
			return null;
		
		return originalUser.getLanladex_account();
	}
	
	public ChangeState getState()
	{
		return state;
	}
	
	public void setState(ChangeState state)
	{
		this.state = state;
	}
	
	
	public String getLoginName()
	{
		return (editedUser.getLogin() != null && editedUser.getLogin().length() > 0) ? editedUser.getLogin() : getLogin();
	}
	
	public String getEmailAddress()
	{				
		String account = getLanladexAccountName();
		String email = null;
		try
		{
			// A contact email found for the account name wins over stored addresses; a failed
			// lookup is ignored, and then the edited email is used, or the original one.
			email = UsersConfigurationFacade.getContactEmail(account);
		}
		catch (ApplicationException e)
		{
			// ignore
		}
		if (email != null)
			return email;
		
		return (editedUser.getEmail() != null && editedUser.getEmail().length() > 0) ? editedUser.getEmail() : getEmail();
	}
	
	public String getCommentText()
	{
		// Unlike login and email, an empty edited comment still wins, so a comment can be cleared.
		return (editedUser.getComment() != null) ? editedUser.getComment() : getComment();
	}
	
	public String getLanladexAccountName()
	{
		return (editedUser.getLanladex_account() != null && editedUser.getLanladex_account().length() > 0) ? editedUser.getLanladex_account() : getLanladexAccount();
	}
	
	public SimpleUserWrapper getWrapper()
	{
		return editedUser;
	}
	
	public SimpleUser toSimpleUser()
	{
		return new SimpleUser(getId(), getLoginName(), getEmailAddress(), getCommentText(), isAdmin(), getLanladexAccountName());
	}
	
	
	public String getNewPassword()
	{
		return newPassword;
	}
	
	public void setNewPassword(String newPassword)
	{
		this.newPassword = newPassword;
	}
	
	
	@Override
	public String toString()
	{
		return getLoginName();
	}
}
