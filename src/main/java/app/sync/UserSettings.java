package app.sync;

public class UserSettings extends DialogContext {
    /**
     * Both limits are inclusive, so passwords of 1 to 20 characters are accepted.
     */
    private static int minLength = 1;
    private static int maxLength = 20;

    private final UserEntry userEntry;

    private String newPassword;
    
    public UserSettings(UserEntry userEntry) {
        super(new PageModel(WizardLabels.getOkLabel(), WizardLabels.getCancelLabel()));
        this.userEntry = userEntry;
    }

    @Override
    public WizardDialog getWizardDialog() {
        // This dialog has no wizard.
        return null;
    }

    @Override
    public String getTitle() {
        return Messages.getString("ChangePasswordDialog.title");
    }

    /**
     * @param newPassword the newPassword to set
     */
    public void setPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    /**
     * setPassword must have been called first. Out-of-range lengths throw before userEntry is
     * touched. Otherwise the entry is marked CHANGED and given the new password.
     */
    public void save() throws ApplicationException {
        if (newPassword.length() < minLength) {
            throw new ApplicationException(Messages.getString("ChangePasswordFacade.error.tooshort", minLength), false);
        }
        if (newPassword.length() > maxLength) {
            throw new ApplicationException(Messages.getString("ChangePasswordFacade.error.toolong", maxLength), false);
        }
        userEntry.setState(ChangeState.CHANGED);
        userEntry.setNewPassword(newPassword);
    }

    public String getLogin() {
        return userEntry.getLoginName();
    }
    
}
