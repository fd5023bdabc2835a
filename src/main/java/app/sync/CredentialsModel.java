package app.sync;

/**
 * The model of DeviceCredentialsDialog: a description, the user name to start with, and where
 * the entered user name and password go. save answers a code: 0 when they were taken, 2 when the
 * device refused them. The user name getter and the save step each have several names; each
 * falls through to the next, and a model overrides one.
 */
public abstract class CredentialsModel extends DialogContext {

    protected CredentialsModel() {
        super(new PageModel(WizardLabels.getSaveLabel(), WizardLabels.getCancelLabel()));
    }

    @Override
    public String getTitle() {
        return Messages.getString("CredentialsFacade.title");
    }

    public abstract String getDescription();

    /** The user name to start with, or null. */
    public String getUserName() {
        return getUsername();
    }

    public String getUsername() {
        return null;
    }

    public int save(String username, String password) throws ApplicationException {
        return submitCredentials(username, password);
    }

    public int submitCredentials(String username, String password) throws ApplicationException {
        return applyCredentials(username, password);
    }

    public int applyCredentials(String username, String password) throws ApplicationException {
        return 0;
    }
}
