/*
 * Work of the register thread. It claims a token's device, or authenticates or sets up the device,
 * waits for the remote connection with retry prompts, registers the device and its account, and
 * ends through one of the page's end paths. Each ApplicationException is reported; token runs then
 * close the wizard, and the others abort to the help page.
 */
package app.sync;

class RegisterDeviceTask implements Runnable {
        
        final RegisterDevicePage page;
        
        RegisterDeviceTask(final RegisterDevicePage page) {
            this.page=page;
        }

        public void run() {
                try 
                {
                    // a device added with a claim token: the account just logged in claims it
                    if(page.getWizard().getToken() != null) {
                        page.claimWithToken();
                        page.finishRegistration();
                        return;
                    }
                    // if welcome was done already and we assume
                    // that the device is already registered for us
                    // so just finish
                    if(page.isWelcomeDone() 
                            && page.getWizard().isNewDevice()) {
                        // A device is finished directly only if it is new and its welcome is done,
                        // which also marks the wizard finished; a device that is not new goes on
                        // to the steps below.
                        page.getWizard().setFinished(true);
                        page.finishRegistration();
                        return;
                    }
                    
                    // A device with welcome done but no connection is authenticated with prompted
                    // credentials; otherwise welcome runs with a generated password.
                    if(page.isDeviceUnregistered()) {
                        page.registerWithDevice();
                    } else {
                        page.setWelcomeCredentials();
                    }
                    // try to establish a connection 
                    if(!page.isRegistrationDone()) { 
                        // Loops while the user chooses retry. A connected device is registered and
                        // the loop ends; a disconnected one prompts, and a refusal closes the
                        // wizard.
                        boolean retry = false;
                        do {
                            if(page.isRemoteConnected()) {
                                retry = false;
                                page.registerNasDevice();
                            } else {
                                retry = page.askRetry();
                                if(retry == false) {
                                    page.failRegistration();
                                    return;
                                }
                            }
                        } while(retry == true); 
                    }
                    // Runs even when the device already reported registration done, registering
                    // the device with the account before page 9 is requested.
                    page.registerWithAccount();
                    page.finishRegistration();
                } catch (ApplicationException e) {
                    // A claim's failure keeps its message and closes the wizard.
                    if(page.getWizard().getToken() != null) {
                        page.getWizard().reportError(e);
                        page.failRegistration();
                        return;
                    }
                    // Failures outside a token run are reported under the generic register-device
                    // message with the original as cause, then abort to page 7.
                    page.getWizard().reportError(
                            new ApplicationException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true));
                    page.abortRegistration();
                }
        }};
