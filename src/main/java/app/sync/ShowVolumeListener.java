package app.sync;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ShowVolumeListener implements SelectionListener {
	final ConfigureDevicePage page;

	ShowVolumeListener(ConfigureDevicePage page) {
		this.page = page;
	}

	/**
	 * Connects using getLocalHostAddress and the settings editor's user and password. This listener is
	 * attached only when that address was non-null at build time.
	 */
	public void widgetSelected(SelectionEvent e) {
		String shareIpAddress = page.getDeviceModel().getLocalHostAddress();
		String user = page.getDeviceModel().getSettingsEditor().getUser();
		String password = page.getDeviceModel().getSettingsEditor().getPassword();

		ActionService actionService = ServiceLocator.get(ActionService.class);
		actionService.connect(shareIpAddress, null, user, password);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
