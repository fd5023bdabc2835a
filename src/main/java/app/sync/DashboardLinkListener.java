/*
 * Handles a click on the dashboard link by opening the device's web interface on the page's
 * display. If that throws an RPC error, an unavailable interface or any other exception, the page
 * shows an error naming the device and the listener then falls back to openDeviceAddress for the
 * same device.
 */
package app.sync;

import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RpcException;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DashboardLinkListener implements SelectionListener {
	final ConfigureDevicePage page;

	DashboardLinkListener(ConfigureDevicePage page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		// The three catch blocks do the same work; only the exception passed as the cause differs.
		try {
			OpenDeviceWebInterfaceAction.openWebInterface(
							page.getShell().getDisplay(), page.getDeviceModel().getDevice());
		} catch (RpcException ex) {
			page.showError(new ApplicationException(
					"Error connecting to device "
							+ page.getDeviceModel().getDeviceName()
							+ ".", ex, true));
			OpenDeviceWebInterfaceAction.openDeviceAddress(
							page.getShell().getDisplay(), page.getDeviceModel().getDevice());
		} catch (InterfaceUnavailableException ex) {
			page.showError(new ApplicationException(
					"Error connecting to device "
							+ page.getDeviceModel().getDeviceName()
							+ ".", ex, true));
			OpenDeviceWebInterfaceAction.openDeviceAddress(
							page.getShell().getDisplay(), page.getDeviceModel().getDevice());
		} catch (Exception e1) {
			page.showError(new ApplicationException(
					"Error connecting to device "
							+ page.getDeviceModel().getDeviceName()
							+ ".", e1, true));
			OpenDeviceWebInterfaceAction.openDeviceAddress(
							page.getShell().getDisplay(), page.getDeviceModel().getDevice());
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
