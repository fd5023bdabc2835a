package app.sync;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The view of one page of a PageDialog, built on the composite the dialog gives it for the page
 * context it shows.
 */
public abstract class DialogPage {
    private final Composite control;
    private final PageContext context;

    protected DialogPage(Composite control, PageContext context) {
        this.control = control;
        this.context = context;
    }

    public Control getControl() {
        return control;
    }

    public PageContext getWizardPage() {
        return context;
    }

    /** Called when the page is shown or its state changes. */
    public void onEnabledChanged() {
    }
}
