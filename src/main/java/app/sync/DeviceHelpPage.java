/*
 * Dialog that shows a wrapped help text with a link below it for opening the dashboard, built from
 * a ConnectionHelpPage config. The constructor registers the dialog as the config's callback. The
 * createShell and createControls overrides build the window. setResultConfirmed and
 * setResultCancelled record 1 or 0, which getResult returns.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class DeviceHelpPage extends BaseDialog<ConnectionHelpPage> implements ConfigPageListener {
    private final DeviceSettingsDialog wizardModel;
    /**
     * 1 after confirmation, 0 after cancellation, and 0 by int default if neither hook has run.
     */
    private int result;

    public DeviceHelpPage(Shell parent, final ConnectionHelpPage config,
                          DeviceSettingsDialog wizardModel) {
        super(parent, config);
        this.wizardModel = wizardModel;
        config.setCallback(this);
    }

    private void createDashboardLink(Composite documentRoot) {
        Link dashboardLink = new Link(documentRoot, SWT.NONE);
        dashboardLink.setText(Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.openDashboard"));

        dashboardLink.setLayoutData(new GridData(SWT.LEFT, SWT.TOP,
                true, false));

        // Link clicks go to a DisplayEventListener that receives this dialog.
        dashboardLink.addListener(SWT.Selection, new DisplayEventListener(this));
    }

    private void createHelpLabel(Composite documentRoot) {
        Label label = new Label(documentRoot, SWT.WRAP);
        label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP,
                true, false));

        label.setText(Messages.getString("DeviceHelpDialog.description"));
    }

    @Override
    protected Shell createShell(Shell parent, ConnectionHelpPage config,
                                int confirmId) {
        Shell result = super.createShell(parent, config, confirmId);

        // Stops the shell from being resized below 400 by 280 pixels.
        result.setMinimumSize(400, 280);

        return result;
    }

    @Override
    protected void createControls(Composite parent,
                                  ConnectionHelpPage config) {
        // One column; the inner composite fills and grabs space in both directions, so the
        // wrapping label takes the dialog's width.
        parent.setLayout(new GridLayout(1, false));

        final Composite documentRoot = new Composite(parent, SWT.None);
        documentRoot.setLayout(new GridLayout(1, false));
        documentRoot.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
                true));

        // In the one-column grid the call order is the visual order: help text first, then the
        // link.
        createHelpLabel(documentRoot);
        createDashboardLink(documentRoot);
    }

    @Override
    protected void setResultConfirmed() {
        this.result = 1;
    }

    @Override
    protected void setResultCancelled() {
        this.result = 0;
    }

    public int getResult() {
        return result;
    }
}
