package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The view of one page of the device wizard (DeviceSettingsDialog): the page's header title and
 * description over the controls a subclass adds.
 */
public abstract class DevicePage extends DialogPage {

    protected DevicePage(Composite parent, WizardPage page) {
        super(parent, page);
        parent.setLayout(new GridLayout(1, false));
        Label title = new Label(parent, SWT.WRAP);
        title.setFont(FontRegistry.getInstance().getBoldFont());
        title.setText(page.getHeaderTitle());
        title.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        if (page.getDescription().length() > 0) {
            WidgetFactory.createDescription(parent, page.getDescription());
        }
    }

    @Override
    public WizardPage getWizardPage() {
        return (WizardPage) super.getWizardPage();
    }

    /** The height of the page's content; SWT.DEFAULT measures it. */
    public int getPreferredHeight() {
        return SWT.DEFAULT;
    }
}
