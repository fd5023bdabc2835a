/*
 * Queued by ConnectionTestPage.abortTest through ServiceLocator.asyncExec. A navigation failure is
 * logged with the page's logger and passed to the wizard's reportError.
 */
package app.sync;

/** Opens page 5 of the wizard. */
class OpenClientHelpPageTask implements Runnable {

	final ConnectionTestPage page;

	OpenClientHelpPageTask(ConnectionTestPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		try {
			page.getWizard().getNavigator().goToPage(5);
		} catch (ApplicationException e) {
			ConnectionTestPage.log
					.error("could not open page 5",
							e);
			page.getWizard().reportError(e);
		}
	}
}
