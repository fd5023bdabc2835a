package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

/**
 * The control of a DeviceConfigureFacade, a link on the main window's status line: shown with the
 * facade's text while it is visible, enabled while the device may be managed. A click runs the
 * device's settings off the UI thread; an error shows in the error dialog.
 */
class ConfigureLink implements ConfigControl {
    private final Link link;
    private final DeviceConfigureFacade facade;

    ConfigureLink(Composite parent, final DeviceConfigureFacade facade) {
        this.facade = facade;
        link = new Link(parent, SWT.NONE);
        link.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        link.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Workers.pool.execute(new Runnable() {
                    public void run() {
                        try {
                            facade.runWelcomeForDevice();
                        }
                        catch (ApplicationException error) {
                            ServiceLocator.getDialogs().showError(error);
                        }
                    }
                });
            }
        });
        onEnabledChanged();
        facade.setConfigControl(this);
    }

    public Control getControl() {
        return link;
    }

    public void onEnabledChanged() {
        link.setText("<a>" + facade.getText() + "</a>");
        link.setEnabled(facade.isManageable());
        link.setVisible(facade.isVisible());
        ((GridData) link.getLayoutData()).exclude = !facade.isVisible();
        link.getParent().layout();
    }
}
