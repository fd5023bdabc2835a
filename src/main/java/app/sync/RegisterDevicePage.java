/*
 * Runs device registration in the background behind a wizard page whose buttons are all disabled.
 * initialize sets the volatile registering flag, schedules RegisterDeviceTask on a TimedTask after
 * one second, and starts a 60-second abort timer whose expiry calls onRegisterTimeout. The task
 * calls the package-private steps here, and several of them return early once the flag is cleared.
 * Registration ends through finishRegistration (page 9), abortRegistration (page 7) or
 * failRegistration (page -1). Each posts its page change with ServiceLocator.asyncExec and shuts
 * down the timers. User prompts go through resultHandler and pause the abort timer while waiting.
 */
package app.sync;

import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.RpcException;
import com.lanladex.roof.exception.UnknownErrorException;
import com.lanladex.roof.infos.IInfosInterface;
import com.lanladex.roof.nas_network.ConnectionStatus;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.nas_registration.INasRegistrationInterface;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;
import com.lanladex.roof.welcomexp.exceptions.WelcomeAlreadyDoneException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * the wizard page for registrating the device with an account.
 *
 */
public class RegisterDevicePage extends WizardPage {

    /**
     * Package-visible so the posted page-change tasks can log through it.
     */
    static final Logger log = LoggerFactory.getLogger(RegisterDevicePage.class);

    /**
     * Bounds the generated welcome password in setWelcomeCredentials: with the value 6 it passes 6
     * and 8 to PasswordGenerator.generate. Being public, static and non-final, a change applies to
     * every page instance.
     */
    public static int minPasswordLength = 6;
    /**
     * Read and written by the UI thread, the register thread and the abort timer thread, hence
     * volatile. It is true from initialize until an end path or getResultCode clears it.
     */
    volatile boolean registering = false;
    /**
     * Runs RegisterDeviceTask; every end path shuts it down.
     */
    private TimedTask registerThread;
    /**
     * Replaced on every startAbortTimer; stopAbortTimer shuts it down but keeps the reference.
     */
    private TimedTask abortThread;
    /**
     * promptCredentials and askRetry call it without a null check, so it has to be set before the
     * task reaches a prompt, at the earliest one second after construction.
     */
    private DeviceWizardCallbacks resultHandler;

    public RegisterDevicePage(DeviceDiscoveryWizard wizard) {
        super(wizard);
        // Registration starts as soon as the page is built. The flag guard in initialize keeps a
        // later initialize call from scheduling a second task while one runs.
        initialize();
    }

    //------------------------------------------------
    // register jobs
    //------------------------------------------------

    /**
     * takes ownership from the existing device and gives it to the account.
     *
     * @throws ApplicationException
     */
    final void registerWithDevice() throws ApplicationException
    {
        // A non-zero answer from the credentials prompt ends registration by closing the wizard
        // instead of throwing.
        if(promptCredentials() != 0) {
            failRegistration();
            return;
        }

            final NasDevice device = this.getWizard().getDevice();
            try {
                // Authenticates with the credentials the facade stored on the wizard. It then
                // turns remote access on at the device, mirrors that in the local config, and
                // pushes the settings with the same credentials.
                device.authenticate(this.getWizard().getUserName(), this.getWizard().getPassword());
                // enable remote access by default
                ((INasNetworkInterface)device.getInterface(INasNetworkInterface.class)).set_remote_access(true);
                device.getDeviceConfig().setRemoteAccess(true);
                
                device.updateSettings(null, Boolean.valueOf(true), 
                		this.getWizard().getUserName(), this.getWizard().getPassword());

            } catch (DeviceAccessException e1) {
                // Each of the three failures is logged and rethrown with the same register-device
                // message and flag true.
                log.warn("could not change info. device " + device, e1);
                throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e1, true);
            } catch (RoofException e1) {
                log.warn("could not change info. device " + device, e1);
                throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e1, true);
            } catch (TimeoutException e) {
                log.warn("could not change info. device " + device, e);
                throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
            }

        // Covers authenticate returning without an exception but leaving the device
        // unauthenticated. Without a token, RegisterDeviceTask wraps this message as the cause of
        // its own register-device error.
        if(!device.isAuthenticated()) {
            throw new ApplicationException(Messages.getString("DeviceDiscoveryWizardPageRegisterFacade.error.wrongcredentials"));
        }
    }

    private int promptCredentials() {
        // The abort timer is paused while the user answers, so a slow answer does not trigger
        // onRegisterTimeout. Only result 0 restarts it, with a fresh 60 seconds; for any other
        // result it stays stopped and registerWithDevice calls failRegistration.
        stopAbortTimer();
        int result = resultHandler.handleCredentials(new DeviceCredentialsFacade(this.getWizard()));
        if(result == 0) {
            startAbortTimer();
        }
        return result;
    }

    /**
     * Every button stays disabled while registration runs; the page is left only through the page
     * changes the end paths post.
     */
    @Override
    public boolean isNextEnabled() {
        return false;
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    @Override
    public boolean isSkipEnabled() {
        return false;
    }

    @Override
    public boolean isRetryEnabled() {
        return false;
    }

    @Override
    public boolean isCancelEnabled() {
        return false;
    }
    /**
     * get the header title for this page.
     *
     * @return title string
     */
    @Override
    public String getHeaderTitle() {
        return Messages.getString("DeviceDiscovery.wizard.pageRegister.header");
    }

    /**
     * stops the registration and returns the result code.
     */
    @Override
    public int getResultCode() {

        // Clears the flag without shutting down the threads. Afterwards the guarded steps,
        // onRegisterTimeout, finishRegistration and abortRegistration all return early.
        registering = false;
        return -1;
    }

    /**
     * reports a timeout and aborts the registration.
     */
    final void onRegisterTimeout() {

        // The timer may fire after registration already ended; the flag check turns that into a
        // no-op.
        if (registering == false) {
            return;
        }
        final ApplicationException e = new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.timeout"), false);
        // The timeout is reported with flag false before abortRegistration posts page 7.
        this.getWizard().reportError(e);
        this.abortRegistration();
    }

    /**
     * returns true if the welcome was already done on the device
     * but the device is not connected.
     */
    final boolean isDeviceUnregistered() {
        NasDevice device = this.getWizard().getDevice();

        // Example: welcome done with no connection gives true, and RegisterDeviceTask takes the
        // registerWithDevice path. Welcome not done gives false, and the task runs
        // setWelcomeCredentials.
        if(device.isWelcomeDone() && !device.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * log in and register the device.
     */
    final void registerWithAccount() throws ApplicationException
    {
        // Returns quietly when registration was stopped, for example by the timeout, so no account
        // registration follows an abort.
        if(registering == false) {
            return;
        }
        // The wizard's password is set either by the credentials dialog or by
        // setWelcomeCredentials.
        final String login = this.getWizard().getUserName();
        final String password = this.getWizard().getPassword();
        final NasDevice device = this.getWizard().getDevice();

        try {
            // Uses the login and password held on the wizard, which may be the generated welcome
            // password.
            ServiceLocator.getInstance().getDeviceManager().register(device, login, password);

        } catch (IOException e) {
			log.warn("could not register device " + device, e);
			throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
        } catch (DeviceAccessException e) {
            log.warn("could not register device " + device, e);
            throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
        } catch (StorageException e) {
            log.warn("could not register device " + device, e);
            throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
        } catch (ServiceException e) {
            log.warn("could not register device " + device, e);
            throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
        } catch (RoofException e) {
            log.warn("could not register device " + device, e);
            throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
        } catch (InterruptedException e) {
        	// An interrupt restores the thread's interrupt status and returns normally, so
        	// RegisterDeviceTask goes on to finishRegistration.
        	Thread.currentThread().interrupt();
        }
    }

    /**
     * claims the device of the wizard's claim token for the account logged in.
     */
    final void claimWithToken() throws ApplicationException
    {
        try {
            // Replaces the wizard's device with the one submitToken returns for the token. An
            // expired token is rethrown with flag false, and any other add failure with flag true.
            this.getWizard().setDevice(AddDeviceModel.submitToken(this.getWizard().getToken()));
        } catch (TokenExpiredException e) {
            throw new ApplicationException(Messages.getString("AddDeviceFacade.error.addwithtoken.tokenexpired"), e, false);
        } catch (AddDeviceException e) {
            throw new ApplicationException(Messages.getString("AddDeviceFacade.error.addwithtoken"), e, true);
        }
    }

    final boolean askRetry() {

        // Returns false once registration has ended; RegisterDeviceTask treats false as giving up
        // and calls failRegistration.
        if(registering == false) {
            return false;
        }
        this.stopAbortTimer();
        // Result 1 restarts the abort timer and has the task test the connection again. Result 0
        // and any other code stop retrying, and the timer stays stopped.
        int result = resultHandler.handleConnectionHelp(new ConnectionHelpPage(this.getWizard().getDevice()));
        switch(result) {
        case 0:
            return false;
        case 1:
            this.startAbortTimer();
            return true;
        }
        return false;
    }

    private void startAbortTimer()
    {
        // Stopping first keeps the previous timer from firing alongside the new one. Each call
        // gives a full 60000 ms before onRegisterTimeout runs.
        this.stopAbortTimer();
        abortThread = new TimedTask("Register Device Abort Thread");
        abortThread.schedule(60000L, new AbortTimeoutTask(this));
    }

    private void stopAbortTimer()
    {
        // Does nothing before the first timer exists.
        if(this.abortThread != null) {
             abortThread.shutdown();
        }
    }

    final synchronized void abortRegistration()
    {
        if(registering == false) {
            return;
        }
        // Cleared here, under the lock that finishRegistration shares, so only one of them opens
        // its page; OpenDeviceHelpPageTask clears it again on the UI thread.
        registering = false;
        // The help page is posted before the timers stop. The call can come from the abort timer
        // thread through onRegisterTimeout or from the register thread through RegisterDeviceTask.
        ServiceLocator.asyncExec(new OpenDeviceHelpPageTask(this));
        if(this.abortThread != null) {
            this.abortThread.shutdown();
        }
        if(this.registerThread != null) {
            this.registerThread.shutdown();
        }
    }

    final synchronized void finishRegistration()
    {
    	if(registering == false) {
            return;
        }
        // Page 9 is opened asynchronously; the flag is cleared at once, as in abortRegistration.
        registering = false;
        ServiceLocator.asyncExec(new OpenFinishPageTask(this));
        this.stopAbortTimer();
        if(this.registerThread != null) {
             this.registerThread.shutdown();
        }
    }

    /**
     * Unlike the two synchronized end paths, it neither checks the flag nor takes the lock, so
     * each call posts CloseWizardTask to show page -1.
     */
    final void failRegistration()
    {
        this.registering = false;
        ServiceLocator.asyncExec(new CloseWizardTask(this));
        if(this.abortThread != null) {
            this.abortThread.shutdown();
        }
        if(this.registerThread != null) {
            this.registerThread.shutdown();
        }
    }

    /**
     * tries to do welcome on the device with randomly generated
     * credentials and the device label.
     */
    final void setWelcomeCredentials() throws ApplicationException {

        final NasDevice device = this.getWizard().getDevice();
        final String username = this.getWizard().getUserName();
        // The username must already be on the wizard. Otherwise an IllegalStateException is
        // thrown, and RegisterDeviceTask, which catches only ApplicationException, does not handle
        // it.
        if (username == null) {
            throw new IllegalStateException("username must be set.");
        }

        // Stored on the wizard before setupDevice runs, so registerWithAccount later sends the
        // same generated password to the device manager. The wizard keeps it even if setup fails.
        final String password = PasswordGenerator.generate(minPasswordLength, minPasswordLength+2);
        this.getWizard().setPassword(password);

        try {
            // Sets up the device with the wizard's username, the new password and the wizard's
            // label. InterfaceUnavailableException is caught before RoofException for its own log
            // text; both rethrow the register-device message with flag true.
            device.setupDevice(this.getWizard().getUserName(), password, this.getWizard().getLabel());
        } catch (InterfaceUnavailableException e1) {
            log.warn("could not get welcomeXpInterface for device " + device, e1);
            throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e1, true);
        } catch (RoofException e1) {
            log.warn("could not register device " + device, e1);
            throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e1, true);
        }
    }

    /**
     * does the registration on the device and applies the infos
     * of the device.
     */
    final void registerNasDevice() throws ApplicationException {
        // Skipped once registration was stopped.
        if(registering == false) {
            return;
        }
        final NasDevice device = this.getWizard().getDevice();

        // Triggers registration on the device, then reads its infos and hands them to
        // applyRegistration. Both interface failures map to the connecting-to-device message.
        try {
            ((INasRegistrationInterface)device.getInterface(INasRegistrationInterface.class)).do_register();

            // also register our info config
            final IInfosInterface infosIf = (IInfosInterface)device.getInterface(IInfosInterface.class);
            device.applyRegistration(infosIf.get_infos());

        } catch (InterfaceUnavailableException e1) {
            log.warn("could not get registration interface (device: " +this.getWizard().getDevice()+").",e1);
            throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e1, true);
        } catch (RoofException e1) {
            log.warn("could not use registration interface (device: " +this.getWizard().getDevice()+").",e1);
            throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e1, true);
        }
    }

    /**
     * check whether registration if complete.
     * @return true if registration has been done
     * @throws ApplicationException 
     */
    final boolean isRegistrationDone()  throws ApplicationException
    {
        final NasDevice device = this.getWizard().getDevice();

        // Any failure to reach the registration interface becomes an ApplicationException, which
        // the task turns into abortRegistration rather than a retry prompt.
        try {
            return ((INasRegistrationInterface)device.getInterface(INasRegistrationInterface.class)).is_registration_done();
        } catch (InterfaceUnavailableException e1) {
            log.warn("could not get registration interface (device: " +this.getWizard().getDevice()+").",e1);
            throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e1, true);
        } catch (RpcException e2) {
            log.warn("could not use registration interface (device: " +this.getWizard().getDevice()+").",e2);
            throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e2, true);
        } catch (UnknownErrorException e2) {
            log.warn("could not use registration interface (device: " +this.getWizard().getDevice()+").",e2);
            throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e2, true);
        }
    }

    final boolean isRemoteConnected() throws ApplicationException
    {
        final NasDevice device = this.getWizard().getDevice();

        try {
            final ConnectionStatus status = 
                ((INasNetworkInterface)device.getInterface(INasNetworkInterface.class)).remote_status();
            // Only a null status or KO counts as disconnected; any other ConnectionStatus value
            // counts as connected and lets the task call registerNasDevice.
            if(status == null || status == ConnectionStatus.KO) {
                return false;
            } else {
                return true;
            }
        } catch (InterfaceUnavailableException e) {
            log.warn("could not get network interface (device: " +this.getWizard().getDevice()+").",e);
            throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true);
        } catch (RoofException e) {
            log.warn("could not get network interface (device: " +this.getWizard().getDevice()+").",e);
            throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true);
        }
    }

    /**
     * starts the registration thread and the abort timer,
     * unless a registration is already running.
     */
    @Override
    public void initialize() {

        // A call while the flag is true schedules nothing. After an end path clears the flag,
        // calling again starts a new run on a new register TimedTask.
        if(registering == false) {

            registering = true;
            registerThread = new TimedTask("Register Device Thread");
            // RegisterDeviceTask starts after one second, while the abort timer starts right away,
            // so the 60 seconds include that delay.
            registerThread.schedule(1000L, new RegisterDeviceTask(this));
            this.startAbortTimer();
        }
    }

    //------------------------------------------------
    // welcome check
    //------------------------------------------------

    /**
     * return true if the welcome has already been done.
     *
     * @return true or false
     */
    final boolean isWelcomeDone() throws ApplicationException {
        try {
            // Waits at most 2000 ms for the asynchronous welcome status.
            final AddressFuture future = ((IWelcomeXpInterface)getWizard().getDevice().getInterface(IWelcomeXpInterface.class)).welcome_status_async();
            if(future != null) {
                final int status = (Integer)future.get(2000L);
                // Example: status -1 returns true, while 0 or any other value returns false and
                // the task goes on to set up the device. A null future, a timeout,
                // WelcomeAlreadyDoneException and an interrupt all count as done; only other
                // RoofExceptions fail.
                if(status == -1) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } catch (TimeoutException e) {
            return true;
        } catch (WelcomeAlreadyDoneException e) {
            // the welcome was already done
            return true;
        } catch (InterruptedException e) {
        	// Restores the interrupt status and treats the welcome as done.
        	Thread.currentThread().interrupt();
        	return true;
        } catch (RoofException e) {
            throw new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);        	        		
        }
    }

	/**
	 * Must be called before the register task reaches its first prompt.
	 */
	public void setResultHandler(DeviceWizardCallbacks handler) {
		this.resultHandler = handler;
		
	}
}
