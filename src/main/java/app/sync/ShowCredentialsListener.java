/*
 * Asks for a password and checks it with canConnectWith, then opens the credentials dialog or
 * shows the wrong-password message. An AuthenticationException from the prompt ends the handler
 * without showing anything.
 */
package app.sync;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ShowCredentialsListener implements SelectionListener {
	final ConfigureDevicePage page;

	ShowCredentialsListener(ConfigureDevicePage page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		try {
			String password = page.promptPassword();
			if (page.getDeviceModel()
					.canConnectWith(password)) {
				page.showCredentialsDialog();
			} else {
				page.showWrongPasswordError();
			}
		} catch (AuthenticationException ex) {
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
