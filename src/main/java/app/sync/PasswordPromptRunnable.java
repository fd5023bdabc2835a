/*
 * Opens the password dialog on the page's shell and runs its event loop; promptPassword runs it
 * through runSync and then reads the shared PasswordInput.
 */
package app.sync;

class PasswordPromptRunnable implements Runnable {
	final ConfigureDevicePage page;
	private final PasswordInput passwordInput;

	PasswordPromptRunnable(
			ConfigureDevicePage page,
			PasswordInput passwordInput) {
		this.page = page;
		this.passwordInput = passwordInput;
	}

	public void run() {
		ModalDialog dlg = new PasswordPromptDialog(this, page.getShell(), passwordInput);
		dlg.open();
		dlg.runEventLoop();
	}
}
