/*
 * Last wizard page, where only Finish is offered; finishing marks the wizard done and fires a
 * general event on its device. fetchShares asks the device for its share list and, on a device or
 * timeout failure, logs it, reports an error to the wizard and falls back to an empty list.
 */
package app.sync;

import com.lanladex.roof.exception.RoofException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Final page.
 */
public class DeviceDiscoveryFinishPage extends WizardPage {
	/**
	 * logger instance.
	 */
	private static final Logger log = LoggerFactory.getLogger(DeviceDiscoveryFinishPage.class);

	/**
	 * Constructor.
	 * 
	 * @param wizard
	 *            the wizard to which this page belongs.
	 */
	public DeviceDiscoveryFinishPage(DeviceDiscoveryWizard wizard) {
		super(wizard);
	}

	@Override
	public String getHeaderTitle() {
		return Messages.getString("DeviceDiscoveryWizardPageFinishFacade.header");
	}

	@Override
	public boolean isBackEnabled() {
		return false;
	}

	@Override
	public boolean isNextEnabled() {
		return false;
	}

	@Override
	public boolean isFinishEnabled() {
		return true;
	}

	@Override
	public int getFinishCode() {
		// Marks the wizard finished before notifying the device's listeners, then returns 0 as the
		// finish code.
		this.getWizard().setFinished(true);
		this.getWizard().getDevice().fireEvent(EventType.GENERAL, null);
		return 0;
	}

	@Override
	public int getResultCode() {
		return 0;
	}

	public List fetchShares() {
		NasDevice device = this.getWizard().getDevice();

		try {
			// Passes 5000 as the wait limit; a slower answer arrives as TimeoutException.
			return device.listMyShares(5000L);
		} catch (RoofException e) {
			log.warn("could not use my shares interface for device " + device, e);
			getWizard().reportError(
					new ApplicationException(Messages.getString("DeviceDiscoveryWizardPageFinishFacade.error.deviceconnection"), e, true));
		} catch (TimeoutException e) {
			log.warn("could not use my shares interface for device " + device, e);
			getWizard().reportError(
					new ApplicationException(Messages.getString("DeviceDiscoveryWizardPageFinishFacade.error.deviceconnection"), e, true));
		}

		// Reached only after one of the caught failures, so callers get an empty list rather than
		// null.
		return new ArrayList(0);
	}

	@Override
	public boolean isRetryEnabled() {
		return false;
	}

	@Override
	public boolean isSkipEnabled() {
		return false;
	}
}
