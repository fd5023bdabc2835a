/*
 * Runnable posted by failRegistration that asks the wizard's navigator to show page -1; if
 * navigation fails, it logs through the page's logger and reports the error to the wizard.
 */
package app.sync;

class CloseWizardTask implements Runnable {
        
        final RegisterDevicePage page;
        
        CloseWizardTask(final RegisterDevicePage page) {
            this.page=page;
        }

        public void run() {
            try {
                page.getWizard().getPageNavigator().showPage(-1);
            } catch (ApplicationException e1) {
                RegisterDevicePage.log.error("could not open page -1", e1);
                page.getWizard().reportError(e1);
            }
        }};
