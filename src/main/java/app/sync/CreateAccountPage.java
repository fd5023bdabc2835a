/*
 * Wizard page that either logs into an existing account or creates a new account and logs into it,
 * depending on the createNewAccount mode. The UI fills the form through the setters.
 * isPageComplete checks that the required fields are non-empty, isPageValid checks their format,
 * and Next follows isPageValid. getResultCode does the account work and returns 12 on success or
 * error page 6 on failure. For an ApplicationException it keeps the localized message for
 * getErrorMessage and refreshes the page; other failures go to the wizard's reportError.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * we let the user choose a credential, to which the device shall be registered.
 *
 */
public class CreateAccountPage extends WizardPage
{
	private static final Logger log = LoggerFactory.getLogger(CreateAccountPage.class);
	
    private AccountService accountService;
    /**
     * Switching the mode through setNewAccount also clears every form field.
     */
    private boolean createNewAccount = false;
    /**
     * Every text field starts as an empty string, so the length checks work before any setter has
     * run.
     */
    private String username = "";
    private String password = "";
    private String confirmPassword = "";
    private String email = "";
    private String referralCode = "";
    /**
     * Null means no error to show; it is cleared at the start of each getResultCode and by
     * clearErrorMessage.
     */
    private String errorMessage = null;

	public CreateAccountPage(DeviceDiscoveryWizard wizard) {
		super(wizard);
		
		this.accountService = new AccountService();
	}	
	
	/**
	 * Next follows format validity, not mere presence, so a filled but malformed form keeps Next
	 * disabled.
	 */
	@Override
	public boolean isNextEnabled() {
		return isPageValid();
	}

	/** The wizard of a claim token starts here. */
	@Override
	public boolean isBackEnabled() {
		return getWizard().getToken() == null;
	}

	@Override
	public void initialize() {
	    this.getPageControl().refresh();
	}

	/**
	 * get the header.
	 *
	 * @return title string
	 */
	@Override
	public String getHeaderTitle() {
		return Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.header");
	}

    @Override
    public int getSkipCode() {
        return 1;
    }
    
    /**
     * get the result code for processing.
     *
     * @return next step if the account was created or error code
     */
    @Override
    public int getResultCode() {
        // create account credentials and register this account
    	this.errorMessage = null;
        // For a new account, the request is sent first and login follows with the same
        // credentials, so a failed creation never reaches login.
        try {
        	if(this.createNewAccount) {
        		this.createAccountRequest();
        		
                this.accountService.login(null, this.username, this.password, false);
                // configure the user automatically
                try {
                    // Failures while setting up the default folders do not stop the page: the
                    // method still reaches setUserName and returns 12. DeviceAccessException and
                    // StorageException are reported to the wizard, while FilterException is
                    // dropped without a report.
                    final UserFolders folders = DefaultUser.getFolders();
                    folders.reset(0);
                    folders.addFolder(Messages.getString("DefaultUser.photos"));
                    folders.addFolder(Messages.getString("DefaultUser.videos"));
                    folders.addFolder(Messages.getString("DefaultUser.music"));
                    folders.addFolder(Messages.getString("DefaultUser.documents"));
                } catch (DeviceAccessException e) {
                    getWizard().reportError(new ApplicationException(Messages.getString("Error.DefaultUser.fail"), e));
                } catch (FilterException e) {
                    // ignored
                } catch (StorageException e) {
                    getWizard().reportError(new ApplicationException(Messages.getString("Error.DefaultUser.fail"), e));
                }
                
        	} else {
                this.accountService.login(null, this.username, this.password, false);
        	}
            
        } catch (ApplicationException e) {
            // Unlike the two branches below, this keeps the message on the page instead of
            // reporting it to the wizard; the refresh lets the page show it.
            this.errorMessage = e.getLocalizedMessage();
            this.getPageControl().refresh();
        	return this.getErrorPage();
		} catch (InterruptedException e) {
			// Interrupted and authentication failures are logged, then reported to the wizard with
			// the username in the message, and the error page is returned.
			log.error("could not create user/login. user: " + this.username, e);
			
			getWizard().reportError(new ApplicationException(
					Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.createLoginUser", this.username), e, true));
        	return this.getErrorPage();
		} catch (AuthenticationException e) {
			log.error("Could not login. user: " + this.username, e);
			getWizard().reportError(new ApplicationException(
					Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.createLoginUser", this.username), e, true));
        	return this.getErrorPage();
		}

        // The username reaches the wizard only on success; RegisterDevicePage reads it from there
        // later.
        getWizard().setUserName(this.username);
        return 12;
    }

	/**
	 * Builds the request from the login name, email address, node spec and cipher id, and sends it
	 * with the password and referral code. FilterException is wrapped without its own message.
	 * Both wrapped failures carry flag false, and getResultCode shows them on the page.
	 */
	private void createAccountRequest() throws InterruptedException, ApplicationException
	{
        try
        {
			final LoginName loginname = new LoginName(this.username);
	        final NodeSpec node = NodeContext.getInstance().getNodeSpecs().create((byte) 11);
	        final byte encryptionId = Platform.getInstance().getSecurity().getCipher().getId();
	        final EmailAddress emailAddress = new EmailAddress(this.email, true);
	        final AccountRequest request = new AccountRequest(loginname, emailAddress, node, encryptionId);
			AccountClient.getInstance().createAccount(new AccountOptions().build(), request, null, this.password, this.referralCode, null);
        }
		catch (FilterException e)
		{
			throw new ApplicationException(e, false);
		}
		catch (FormatException e)
		{
			// The message names the email address that failed to format.
			throw new ApplicationException(Messages.getString("Error.Formatter.EmailAddress", this.email), e, false);
		}
	}

    public int getErrorPage() {
		return 6;
	}

	public boolean isNewAccount() {
		return this.createNewAccount;
	}

	/**
	 * The form is reset even when the mode does not change, so any call wipes what was typed.
	 */
	public void setNewAccount(boolean value) {
		this.resetForm();
		this.createNewAccount = value;
	}
	
	private void resetForm() {
		this.username = "";
		this.password = "";
		this.confirmPassword = "";
		this.email = "";
		this.referralCode = "";
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setReferralCode(String code) {
		this.referralCode = code;
	}
	
	public String getLabel() {
		return this.getWizard().getLabel();
	}
	
	private boolean isCreateAccountValid() {
		if(	this.isUsernameValid() &&
			this.isEmailValid() &&
			this.isPasswordValid()) {
			return true;
		} else {
			return false;
		}
	}
	
	private boolean isLoginValid() {
		if(	this.isUsernameValid() &&
			this.isPasswordValid()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Create mode needs a valid username, email and password; login mode skips the email.
	 * confirmPassword only matters inside isPasswordValid in create mode.
	 */
	public boolean isPageValid() {
		if(this.createNewAccount) {
			return this.isCreateAccountValid();
		} else {
			return this.isLoginValid();
		}
	}
	
	/**
	 * Checks presence only. Example: in create mode with username, email and password filled but
	 * confirmPassword empty, the result is false; in login mode the same form is complete.
	 */
	public boolean isPageComplete() {
		if(this.createNewAccount) {
			return this.hasCreateFields();
		} else {
			return this.hasLoginFields();
		}
	}
	
	private boolean hasLoginFields() {
		if(this.username.length()>0) {
			if(this.password.length()>0) {
				return true;
			}
		}
		return false;
	}
	
	private boolean hasCreateFields() {
		if(this.username.length()>0) {
			if(this.email.length()>0) {
				if(this.password.length()>0) {
					if(this.confirmPassword.length()>0) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * The username itself must pass OwnerValidator.isValidEmail, while the separate email field is
	 * checked with isValidUserEmail.
	 */
	public boolean isUsernameValid() {
	    return OwnerValidator.isValidEmail(this.username);
	}
	
	public boolean isEmailValid() {
        return OwnerValidator.isValidUserEmail(this.email);
	}
	
    public boolean isPasswordValid() {
        // The minimum length is DeviceDiscoveryWizard.minPasswordLength. The confirmation must match only
        // when creating an account.
        if(this.password.length() >= DeviceDiscoveryWizard.minPasswordLength) {
        	// Example: with a password long enough, in create mode "secret12" against confirmation
        	// "secret13" fails; in login mode the same pair passes because the confirmation is
        	// ignored.
        	if(!this.isNewAccount() || this.password.equals(this.confirmPassword)) {
        		return true;
        	}
        }
        return false;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public String getConfirmPassword() {
        return this.confirmPassword;
    }

	public String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * Lets the UI drop a shown error without running getResultCode again.
	 */
	public void clearErrorMessage() {
		this.errorMessage = null;
	}
}
