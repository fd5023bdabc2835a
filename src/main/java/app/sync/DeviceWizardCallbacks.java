/*
 * User prompts the registration page waits on; each returns a result code.
 */
package app.sync;

public interface DeviceWizardCallbacks {

    public int handleConnectionHelp(ConnectionHelpPage connectionHelpPage);

    public int handleCredentials(DeviceCredentialsFacade credentialsFacade);

}
