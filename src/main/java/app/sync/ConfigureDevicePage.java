/*
 * Builds and updates a two-column settings page for one device, reading every value from the
 * DeviceSettingsFacade that getDeviceModel returns. buildContent adds the rows from top to bottom,
 * each a caption in the first column and its control in the second. Listener classes in the same
 * package keep a reference to the page and call its package-private fields and final methods,
 * which write edits straight into the model and then refresh the matching widgets.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;

public class ConfigureDevicePage extends AbstractConfigPage {
	/**
	 * Package-private so DeviceNameModifyListener can read it; it is set in addDeviceNameSection,
	 * so validateDeviceName needs buildContent to have run first.
	 */
	Text deviceNameText;
	/**
	 * Exists only when canManage() was true at build time; RemoteAccessToggleListener reads its
	 * selection as the new share flag.
	 */
	Button remoteAccessOnButton;
	private Label remoteAccessDescription;
	private Label remoteIpLabel;
	private Label localIpLabel;
	/**
	 * Holds the green or red status light so widgetDisposed can dispose it; null until
	 * addDeviceStatusSection runs.
	 */
	private ImageHolder statusIcon;
	/**
	 * Created by the first showError call and reused for each later error.
	 */
	private DialogPresenter errorDialog;
	/**
	 * Balloon shown under the name field while the name is invalid, created on the page's shell.
	 */
	private final ToolTip deviceNameTooltip = new ToolTip(getShell(), SWT.BALLOON);
	private ColorPalette colors = ColorPalette.forDisplay(getDisplay());

	public ConfigureDevicePage(Composite parent,
			DeviceSettingsFacade pageModel) {
		super(parent, pageModel, null);
	}

	@Override
	public void showError(ApplicationException ex) {
		// Nothing is shown once the shell is disposed. The single dialog takes its modality from
		// isApplicationModal, and each error is shown asynchronously through it.
		if (!getShell().isDisposed()) {
			if (errorDialog == null) {
				ConfigSettings cfgSettings = ServiceLocator
						.get(ConfigSettings.class);
				errorDialog = new DialogPresenter(getShell(), SWT.BORDER | SWT.TITLE
						| (cfgSettings.isApplicationModal() ? SWT.APPLICATION_MODAL
								: SWT.PRIMARY_MODAL));
				errorDialog.showAsync(ex);
			} else
				errorDialog.showAsync(ex);
		}
	}

	@Override
	public void buildContent(Composite contentComposite, PageContainer container) {
		// Two columns pair each caption with its control; the casts that follow assume the page
		// layout is a GridLayout.
		setColumns(2);
		((GridLayout) getLayout()).horizontalSpacing = 20;
		((GridLayout) getLayout()).verticalSpacing = 10;
		((GridLayout) getLayout()).marginRight = 15;

		addInfoLabel(getDeviceModel().getFriendlyName());
		addDeviceNameSection();
		addDeviceStatusSection();
		// Without canManage() the remote-access row and dashboard link are skipped, leaving five
		// rows below the info label.
		if (getDeviceModel().canManage()) {
			addRemoteAccessSection();
		}
		addRemoteIpSection();
		addLocalIpSection();
		addVolumeSection();
		if (getDeviceModel().canManage()) {
			addDashboardLink();
		}
	}

	private void addDashboardLink() {
		Link link = new Link(this, SWT.NONE);
		GridData linkLayoutData = new GridData(SWT.FILL, SWT.CENTER, true,
				false, 2, 1);
		linkLayoutData.verticalIndent = 20;
		link.setLayoutData(linkLayoutData);
		String webInterfaceUrl = "http://"
				+ getDeviceModel().getLocalHostAddress();
		String webInterfaceLink = Messages.wrapLink(LinkType.EXTERNAL,
				webInterfaceUrl);
		link.setText(Messages.asLinkText(Messages.getString(
				"configuredevice.openDashboard", webInterfaceLink)));
		link.addSelectionListener(new DashboardLinkListener(this));
	}

	private void addVolumeSection() {
		WidgetFactory.addLabel(this, Messages
				.getString("configuredevice.volume"), 1, 1, false);

		// A margin-free two-column composite in the second column puts the volume button and, in
		// internal builds, the credentials button side by side.
		Composite volumeButtonComposite = new Composite(this, SWT.NONE);
		volumeButtonComposite.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false));
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		volumeButtonComposite.setLayout(layout);

		Button showVolumeButton = new Button(volumeButtonComposite, SWT.NONE);
		ConfigSettings cfgSettings = ServiceLocator
				.get(ConfigSettings.class);
		// The platform code only picks the caption: 0 uses the .win key, 1 the .mac key and any
		// other value the generic key.
		switch (cfgSettings.getPlatform()) {
		case 0:
			showVolumeButton.setText(Messages
					.getString("configuredevice.showVolume.win"));
			break;
		case 1:
			showVolumeButton.setText(Messages
					.getString("configuredevice.showVolume.mac"));
			break;
		default:
			showVolumeButton.setText(Messages
					.getString("configuredevice.showVolume"));
		}
		// Opening the volume needs a local device with a known getLocalHostAddress. Otherwise the
		// button stays visible but is disabled, and its tooltip explains why.
		if (getDeviceModel().isLocal()
				&& getDeviceModel().getLocalHostAddress() != null) {
			showVolumeButton.addSelectionListener(new ShowVolumeListener(this));
		} else {
			showVolumeButton.setEnabled(false);
			showVolumeButton
					.setToolTipText(Messages
							.getString("configuredevice.showVolume.disabled"));
		}
		if (ServiceLocator.isInternalBuild()) {
			Button showCredentialsButton = new Button(volumeButtonComposite,
					SWT.NONE);
			showCredentialsButton.setText(Messages
					.getString("configuredevice.showCredentials"));
			showCredentialsButton
					.addSelectionListener(new ShowCredentialsListener(this));
		}
	}

	/**
	 * Called when canConnectWith rejects the entered password; the message goes through the shared
	 * notifier.
	 */
	final void showWrongPasswordError() {
		ServiceLocator.getNotifier().showMessage(this, Messages
				.getString("configuredevice.passwordDialog.wrongPassword"));
	}

	/**
	 * The dialog edits the model's settings editor; ShowCredentialsListener calls this only after
	 * the password was accepted.
	 */
	final void showCredentialsDialog() {
		DeviceCredentials editor = getDeviceModel()
				.getSettingsEditor();

		new CredentialsDialog(getShell(), editor).open();
	}

	/**
	 * Runs PasswordPromptRunnable through runSync and only afterwards reads the password from the
	 * same PasswordInput, so the result is whatever the dialog stored there.
	 */
	final String promptPassword() throws AuthenticationException {
		PasswordInput passwordInput = new PasswordEntryInput(this, Messages
				.getString("configuredevice.passwordDialog.title"), Messages
				.getString("configuredevice.passwordDialog.text"), null);
		ServiceLocator.runSync(this, new PasswordPromptRunnable(this,
				passwordInput));

		return passwordInput.getPassword();
	}

	/**
	 * Both radios start from isShareEnabled, but only On gets a listener: SWT sends a selection
	 * event to a radio both when it is chosen and when it loses the choice, so switching to Off
	 * arrives as On being deselected.
	 */
	private void addRemoteAccessSection() {
		WidgetFactory.addLabel(this, Messages
				.getString("configuredevice.deviceStatusRemoteAccess"), 1, 1,
				false);

		Composite remoteAccessComposite = new Composite(this, SWT.NONE);
		remoteAccessComposite.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false));
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		remoteAccessComposite.setLayout(layout);

		remoteAccessOnButton = new Button(remoteAccessComposite, SWT.RADIO);
		remoteAccessOnButton.setText(Messages
				.getString("configuredevice.deviceStatusRemoteAccessOn"));
		remoteAccessOnButton.addSelectionListener(new RemoteAccessToggleListener(this));

		Button remoteAccessOffButton = new Button(remoteAccessComposite,
				SWT.RADIO);
		remoteAccessOffButton.setText(Messages
				.getString("configuredevice.deviceStatusRemoteAccessOff"));

		boolean shareEnabled = getDeviceModel().isShareEnabled();
		remoteAccessOnButton.setSelection(shareEnabled);
		remoteAccessOffButton.setSelection(!shareEnabled);

		WidgetFactory.addLabel(this, "", 1, 1, false);
		remoteAccessDescription = WidgetFactory.addLabel(this, "",
				65, 1, true);

		updateRemoteAccessDescription();
		// On a remote device both radios stay disabled and only show the current value.
		remoteAccessOnButton.setEnabled(getDeviceModel().isLocal());
		remoteAccessOffButton.setEnabled(getDeviceModel().isLocal());
	}

	/**
	 * Reads the flag from the model rather than the buttons, so the text matches whatever
	 * setShareEnabled last stored.
	 */
	final void updateRemoteAccessDescription() {
		if (getDeviceModel().isShareEnabled()) {
			remoteAccessDescription.setText(Messages
					.getString("configuredevice.deviceStatusRemoteAccessOnDescription"));
		} else {
			remoteAccessDescription.setText(Messages
					.getString("configuredevice.deviceStatusRemoteAccessOffDescription"));
		}
	}

	/**
	 * An available device gets the green light and the connected text with the locally or remotely
	 * message in parentheses, chosen by isLocal. An unavailable device gets the red light and the
	 * not-connected text.
	 */
	private void addDeviceStatusSection() {
		WidgetFactory.addLabel(this, Messages
				.getString("configuredevice.deviceStatus"), 1, 1, false);

		Composite statusComposite = new Composite(this, SWT.NONE);
		statusComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false));
		GridLayout statusLayout = new GridLayout(2, false);
		statusLayout.marginHeight = 0;
		statusLayout.marginWidth = 0;
		statusComposite.setLayout(statusLayout);

		Label statusIconLabel = new Label(statusComposite, SWT.NONE);
		ImageSource statusIconLoader;
		String statusInfo;
		if (getDeviceModel().isAvailable()) {
			statusIconLoader = new ImageLoader("statusbar/light_green.png");
			String labelString = Messages
					.getString("configuredevice.deviceStatusConnected");
			if (getDeviceModel().isLocal()) {
				statusInfo = labelString
						+ " ("
						+ Messages
								.getString("configuredevice.deviceStatusLocally")
						+ ")";
			} else {
				statusInfo = labelString
						+ " ("
						+ Messages
								.getString("configuredevice.deviceStatusRemotely")
						+ ")";
			}
		} else {
			statusIconLoader = new ImageLoader("statusbar/light_red.png");
			statusInfo = Messages
					.getString("configuredevice.deviceStatusNotConnected");
		}
		this.statusIcon = statusIconLoader.toHolder();
		statusIconLabel.setImage(statusIcon.getImage());
		statusIconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
				false, false));

		Label statusInfoLabel = new Label(statusComposite, SWT.NONE);
		statusInfoLabel.setText(statusInfo);
		statusInfoLabel
				.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	private void addLocalIpSection() {
		WidgetFactory.addLabel(this, Messages
				.getString("configuredevice.localIp"), 1, 1, false);

		// Starts empty and is filled at once by updateLocalIpLabel; RefreshIpLabelsRunnable
		// refills it after each enabled change.
		this.localIpLabel = WidgetFactory.addLabel(this, "", 1, 1, false);
		updateLocalIpLabel();
	}

	private void addRemoteIpSection() {
		WidgetFactory.addLabel(this, Messages
				.getString("configuredevice.remoteIp"), 1, 1, false);

		this.remoteIpLabel = WidgetFactory.addLabel(this, "", 1, 1, false);
		updateRemoteIpLabel();
	}

	private void addDeviceNameSection() {
		WidgetFactory.addLabel(this, Messages
				.getString("configuredevice.deviceName"), 1, 1, false);

		this.deviceNameText = WidgetFactory.addText(this, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		deviceNameText.setLayoutData(gridData);
		deviceNameText.setText(getDeviceModel().getDeviceName());
		// Attached after setText because SWT fires a modify event on setText, which would
		// otherwise write the stored name back and validate it during construction.
		deviceNameText.addModifyListener(new DeviceNameModifyListener(this));

		// Editable only for a device that is both available and manageable.
		deviceNameText.setEnabled(getDeviceModel().isAvailable()
				&& getDeviceModel().canManage());
	}

	/**
	 * Each edit reaches here after DeviceNameModifyListener stored the new name, so isNameValid
	 * judges the current text. An invalid name gets the message with the typed text, a positioned
	 * balloon and a tinted field.
	 */
	final void validateDeviceName() {
		if (getDeviceModel().isNameValid()) {
			deviceNameText.setBackground(null);
			deviceNameText.setToolTipText(null);
			deviceNameTooltip.setVisible(false);
		} else {
			deviceNameTooltip
					.setText(Messages
							.getString("GeneralPreferencesPageFacade.error.devicenameinvalid",
									deviceNameText.getText()));
			// getLocation is relative to this page, the field's parent, so the page converts it to
			// display coordinates.
			Point location = toDisplay(deviceNameText.getLocation());
			// The caret's x is added to the field's display x and the field's height to its y: a
			// field at (100, 40), 22 pixels high, with the caret at x 55 puts the balloon at (155,
			// 62).
			Point mostRight = deviceNameText.getCaretLocation();
			Rectangle bounds = deviceNameText.getBounds();
			deviceNameTooltip.setLocation(location.x + mostRight.x, location.y
					+ bounds.height);
			deviceNameTooltip.setVisible(true);
			deviceNameText.setBackground(colors.getErrorBackground());
			deviceNameText
					.setToolTipText(Messages
							.getString("GeneralPreferencesPageFacade.error.devicenameinvalid",
									deviceNameText.getText()));
		}
	}

	@Override
	public void save() throws ApplicationException {
		// Nothing is copied from widgets here, because each listener already wrote its change into
		// the model.
		getDeviceModel().save();
	}

	public DeviceSettingsFacade getDeviceModel() {
		return (DeviceSettingsFacade) super.getPageModel();
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		super.widgetDisposed(e);
		if (statusIcon != null) {
			statusIcon.dispose();
		}
	}

	@Override
	public BaseRepository getPageModel() {
		return getDeviceModel();
	}

	@Override
	public void onEnabledChanged() {
		super.onEnabledChanged();
		// After the base handling, both address labels are refreshed through
		// RefreshIpLabelsRunnable via runAsync.
		ServiceLocator.runAsync(this, new RefreshIpLabelsRunnable(this));
	}

	/**
	 * Shows getIpAddress when it is non-null, otherwise the unknown-IP text for an available
	 * device or the offline text for an unavailable one.
	 */
	final void updateRemoteIpLabel() {
		String hostAddress = getDeviceModel().getIpAddress();
		if (hostAddress != null) {
			remoteIpLabel.setText(hostAddress);
		} else {
			if (getDeviceModel().isAvailable()) {
				remoteIpLabel.setText(Messages
						.getString("configuredevice.unknownIp"));
			} else {
				remoteIpLabel.setText(Messages
						.getString("configuredevice.offline"));
			}
		}
	}
	/**
	 * Same rules as the remote label, but the address comes from getLocalHostAddress.
	 */
	final void updateLocalIpLabel() {
		String hostAddress = getDeviceModel().getLocalHostAddress();
		if (hostAddress != null) {
			localIpLabel.setText(hostAddress);
		} else {
			if (getDeviceModel().isAvailable()) {
				localIpLabel.setText(Messages
						.getString("configuredevice.unknownIp"));
			} else {
				localIpLabel.setText(Messages
						.getString("configuredevice.offline"));
			}
		}
	}
	
}
