/*
 * On every text change, copies the field's text into the model's device name before revalidating,
 * so validation sees the new name.
 */
package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class DeviceNameModifyListener implements ModifyListener {
	final ConfigureDevicePage page;

	DeviceNameModifyListener(ConfigureDevicePage page) {
		this.page = page;
	}

	public void modifyText(ModifyEvent e) {
		page.getDeviceModel().setDeviceName(page.deviceNameText.getText());
		page.validateDeviceName();
	}

}
