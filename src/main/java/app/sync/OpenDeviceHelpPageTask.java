/*
 * Runnable posted by abortRegistration that clears the page's registering flag again on the UI
 * thread and shows page 7. A navigation failure is logged and reported to the wizard.
 */
package app.sync;

class OpenDeviceHelpPageTask implements Runnable {
    
    final RegisterDevicePage page;
    
    OpenDeviceHelpPageTask(final RegisterDevicePage page) {
        this.page = page;
    }

    public void run() {
        try {
            page.registering = false;
            page.getWizard().getPageNavigator().showPage(7);
        } catch (ApplicationException e1) {
            RegisterDevicePage.log.error("could not open page 7", e1);
            page.getWizard().reportError(e1);
        }
        
    }};
