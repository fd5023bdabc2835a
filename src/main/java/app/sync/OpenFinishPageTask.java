/*
 * Runnable posted by finishRegistration that clears the page's registering flag and shows page 9.
 * A navigation failure is logged through the page's logger and reported to the wizard.
 */
package app.sync;

class OpenFinishPageTask implements Runnable {
        
        final RegisterDevicePage page;
        
        OpenFinishPageTask(final RegisterDevicePage page) {
            this.page = page;
        }

        public void run() {
            try {
                page.registering = false;
                page.getWizard().getPageNavigator().showPage(9);
            } catch (ApplicationException e1) {
                RegisterDevicePage.log.error("could not open page 9", e1);
                page.getWizard().reportError(e1);
            }
        }};
