/*
 * Drives a DeviceDiscoveryWizard through numbered pages that createPage builds by id on demand.
 * buildContent picks the starting page from the wizard's state. showPage hides the current page,
 * initializes and shows the next, fits the shell to that page's preferred height, and updates the
 * button bar and title. The dialog registers itself with the wizard as its device flow. It creates
 * the device's product image on first use and disposes it with the dialog. Errors are shown
 * through an ErrorDisplayRunnable run with syncExec.
 */
package app.sync;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceSettingsDialog extends PageDialog<DeviceDiscoveryWizard> implements ConfigPageListener {
    private static final Logger log = LoggerFactory.getLogger(DeviceSettingsDialog.class);
    private Image deviceImage;

    public DeviceSettingsDialog(Shell parent, NasDevice device) {
        // Wraps a single device in a new wizard and delegates to the wizard constructor.
        this(parent, new DeviceDiscoveryWizard(device));
    }

    public DeviceSettingsDialog(Shell parent, DeviceDiscoveryWizard wizard) {
        super(parent, wizard);
        // Registers this dialog with its wizard; getModel is only usable after the superclass
        // constructor has stored the wizard.
        getModel().setDeviceFlow(this);
    }

    @Override
    public void update(ContentDescriptor descriptor, String text) {
        super.update(descriptor, text);
    }

    @Override
    public void refresh() {
        // the account page, as the first page (a claim token's), checks its fields before the
        // button bar is built
        if (getButtonBar() != null) {
            super.refresh();
        }
    }

    @Override
    protected int getMarginWidth() {
        // No margins, so pages reach the dialog's edges; the height margin below is also zero.
        return 0;
    }

    @Override
    protected int getMarginHeight() {
        return 0;
    }

    @Override
    protected Shell createShell(Shell parent, DeviceDiscoveryWizard model, int style) {
        // clears the 0x10 and 0x40 style bits
        Shell shell = super.createShell(parent, model, style & ~SWT.RESIZE & ~SWT.CLOSE);
        // A height minimum of 0 constrains only the width.
        shell.setMinimumSize(500, 0);
        return shell;
    }

    @Override
    protected DialogPage buildContent(Composite parent, PageContext context) {
        // New devices start on page 1 (on the account page, 6, with a claim token) and existing
        // ones on page 11. If the page cannot be built, the error is shown and the content is null.
        if (getModel().isNewDevice()) {
            current = getModel().getToken() == null ? 1 : 6;

            try {
                return createPage((DeviceDiscoveryWizard)getModel(), parent, current);
            } catch (ApplicationException e) {
                ServiceLocator.getDialogs().showError(e);
                // Returning null leaves the dialog without initial content once the error has been
                // shown.
                return null;
            }
        } else {
            current = 11;

            try {
                return createPage((DeviceDiscoveryWizard)getModel(), parent, current);
            } catch (ApplicationException e) {
                ServiceLocator.getDialogs().showError(e);
                return null;
            }
        }
    }

    @Override
    protected DialogPage createPage(DeviceDiscoveryWizard wizard, Composite parent, int pageId) throws ApplicationException {
        // Ids 1 to 12 each map to one page class and its wizard page model; any other id throws an
        // ApplicationException naming the id.
        switch(pageId) {
            case 1:
                return new DeviceInfoPage(parent, wizard.getStartPage(), this);
            case 2:
                return new NoDevicePage(parent, wizard.getSetupPage(), this);
            case 3:
                return new DeviceListPage(parent, wizard.getChooserPage(), this);
            case 4:
                return new NetworkPage(parent, wizard.getConfirmPage(), this);
            case 5:
                return new ClientConnectionHelpView(parent, wizard.getClientHelpPage(), this);
            case 6:
                return new CertificatePage(parent, wizard.getFinalPage(), this);
            case 7:
                return new DashboardLinkPage(parent, wizard.getDeviceHelpPage(), this);
            case 8:
                return new FirewallPage(parent, wizard.getWrongSubnetPage(), this);
            case 9:
                return new SyncPage(parent, wizard.getDeviceNamePage(), this);
            case 10:
                return new DeviceSearchPage(parent, wizard.getDiscoveryPage(), this);
            case 11:
                return new UpdatePage(parent, wizard.getConnectionTestPage(), this);
            case 12:
                return new StatusPage(parent, wizard.getSummaryPage(), this);
            default:
                throw new ApplicationException(Messages.getString("Error.Invitable.NoPage", Integer.valueOf(pageId)));
        }
    }

    @Override
    protected ButtonBar createButtonBar(Shell parent, PageModel model) {
        // The page model must be a DeviceTabModel, or this cast throws ClassCastException.
        PageComposite buttonBar = new DeviceTabComposite(parent, (DeviceTabModel)model);
        buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return buttonBar;
    }

    @Override
    public void showPage(int pageId) throws ApplicationException {
        // -1 means closing the dialog instead of showing a page.
        if (pageId == -1) {
            getShell().close();
        } else if (current != pageId && !getContent().isDisposed()) {
            DevicePage page = getPage(pageId);
            // Shows a wait cursor while the page is built and swapped; the finally block always
            // restores it.
            WidgetFactory.beginWait(getShell());

            try {
                // The previous page may be absent from the page map, so it is hidden only if
                // found.
                DialogPage previous = (DialogPage)pages.get(current);

                if (previous != null) {
                    previous.getControl().setVisible(false);
                }

                page.getWizardPage().initialize();
                page.getControl().setVisible(true);
                // current is updated before onPageChanged and the button bar run, so both see the
                // new page.
                current = pageId;
                onPageChanged(getContent(), page);
                getButtonBar().updateButtons();
                // Runs after the shell was packed in onPageChanged, so a DeviceListPage's own
                // shell resize here takes effect last.
                page.onEnabledChanged();
                getShell().setText(getModel().getTitle());
            } finally {
                WidgetFactory.endWait(getShell());
            }
        }

    }

    @Override
    protected void onPageChanged(Composite content, DialogPage page) {
        super.onPageChanged(content, page);
        ((GridData)content.getLayoutData()).heightHint = ((DevicePage)page).getPreferredHeight();
        getShell().pack();
    }

    @Override
    public DevicePage getPage(int pageId) throws ApplicationException {
        return (DevicePage)super.getPage(pageId);
    }

    public boolean isAddAllowed() {
        // Adding is allowed only once the wizard reports that it is finished.
        return getModel().isFinished();
    }

    @Override
    public void showError(final ApplicationException error) {
        if (!getShell().isDisposed()) {
            Display display = getShell().getDisplay();

            // Falls back to the current thread's display if the shell's display is already
            // disposed.
            if (display.isDisposed()) {
                display = Display.getCurrent();
            }

            display.syncExec(new ErrorDisplayRunnable(this, error));
        }

    }

    /**
     * Used by DeviceListPage for its height cap and shell sizing, together with
     * getButtonBarHeight.
     */
    int getHeaderHeight() {
        return getHeader().getSize().y;
    }

    int getButtonBarHeight() {
        return getButtonBar().getSize().y;
    }

    public Image getDeviceImage() {
        // Created on the first call and reused afterwards.
        if (deviceImage == null) {
            NasDevice device = getModel().getDevice();

            if (device == null) {
                // A missing device is logged and null is returned without caching, so a later call
                // tries again.
                log.warn("could not get device image: device is null");
                return null;
            }

            byte[] imageData = device.getProductImage();
            deviceImage = new Image(getDisplay(), new ByteArrayInputStream(imageData));
        }

        return deviceImage;
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
        super.widgetDisposed(event);
        // The image exists only if getDeviceImage created it, hence the null check.
        if (deviceImage != null) {
            deviceImage.dispose();
        }

    }

}
