/*
 * Stores the On radio's selection as the model's share flag, then refreshes the description from
 * the model. Only On carries this listener, and its deselection event covers switching off.
 */
package app.sync;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RemoteAccessToggleListener implements SelectionListener {
	final ConfigureDevicePage page;

	RemoteAccessToggleListener(ConfigureDevicePage page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		page.getDeviceModel().setShareEnabled(page.remoteAccessOnButton.getSelection());
		page.updateRemoteAccessDescription();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
