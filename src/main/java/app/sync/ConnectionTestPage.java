/*
 * Wizard page that tests the connection to the device and then sends the wizard on by a page
 * index. initialize starts two worker threads: one runs a ConnectionTestRunnable and the other an
 * AbortTestRunnable after 30000. finishTest and abortTest share the volatile initialized flag.
 * Each clears it, so a later call returns at once, and each shuts both threads down. Results reach
 * the wizard through tasks queued with ServiceLocator.asyncExec.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionTestPage extends WizardPage {

	static final Logger log = LoggerFactory
			.getLogger(ConnectionTestPage.class);

	public ConnectionTestPage(DeviceDiscoveryWizard wizard) {
		super(wizard);
		initialize();
	}

	/**
	 * Volatile so that a change made on one thread is seen on the others.
	 */
	private volatile boolean initialized = false;

	private WorkerThread connectionThread;
	private WorkerThread abortThread;

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public boolean isBackEnabled() {
		return false;
	}

	@Override
	public boolean isRetryEnabled() {
		return false;
	}

	@Override
	public boolean isSkipEnabled() {
		return false;
	}

	@Override
	public String getHeaderTitle() {
		return Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.header");
	}

	@Override
	public int getResultCode() {
		// Clearing the flag lets the next getConnectionTestPage call run initialize again and
		// start fresh threads.
		initialized = false;
		return -1;
	}

	final void abortTest() {
		if (!initialized)
			return;
		initialized = false;
		ServiceLocator.asyncExec(new OpenClientHelpPageTask(this));

		// clean up
		connectionThread.shutdown();
		abortThread.shutdown();
	}

	private int runConnectionTest() {
		// Offline gives 5 and success gives 12. A device access error is reported and gives 5, and
		// an interrupt gives getFailureCode(), which is 11.
		if (getWizard().isOnline()) {
			try {
				// New devices, and any device while no user is logged in, go to page index 6
				// without looking up the user.
				if (getWizard().isNewDevice() || !AppContext.getUser().isLoggedIn()) {
					initialized = false;
					return 6;
				}
					UserInfo currentUser = UserContext.getCurrentUser();  
					currentUser.await(5000);
					String userName = currentUser.getNameString();
					getWizard().setUserName(userName);

				initialized = false;
				return 12;
			} catch (DeviceAccessException e) {
				log.warn("could not get current lanladex user (device: "
						+ getWizard().getDevice() + ").", e);
				initialized = false;
				getWizard().reportError(new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"),e,true));
				return 5;
			} catch (InterruptedException e) {
				// Restores the interrupt flag so code further up the calling thread can still see
				// it.
				Thread.currentThread().interrupt();
				initialized = false;
				return getFailureCode();
			}
		} else {
			initialized = false;
			return 5;
		}
	}

	final void finishTest() {
		if (!initialized)
			return;
		initialized = false;
		// The test runs on the calling thread, and only the resulting page index is handed to the
		// UI task.
		int resultCode = runConnectionTest();

		ServiceLocator.asyncExec(new ShowResultTask(this, resultCode));

		// clean up
		connectionThread.shutdown();
		abortThread.shutdown();
	}

	@Override
	public void initialize() {
		if (!this.initialized) {
			this.initialized = true;
			this.connectionThread = new WorkerThread("Connection Test Thread");
			this.abortThread = new WorkerThread("Connection Test Abort Thread");
			// New devices wait 9000 before the test starts and known devices start at once. The
			// abort timer always starts at 30000.
			long startDelay = 9000;
			if (!this.getWizard().isNewDevice()) {
				startDelay = 0;
			}
			this.connectionThread.startAfter(startDelay,
					new ConnectionTestRunnable(this));
			this.abortThread.startAfter(30000, new AbortTestRunnable(this));
		}
	}

	public int getFailureCode() {
		return 11;
	}


}
