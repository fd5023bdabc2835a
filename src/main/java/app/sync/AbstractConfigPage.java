/*
 * Base composite for one configuration page. The constructor registers the page with its
 * BaseRepository as both a control and a listener, sets a single-column grid with no margins, and
 * then calls buildContent so subclasses can fill the page. When the parent container is disposed,
 * both registrations are removed again. Subclasses implement save, and the beforeSave and
 * afterSave hooks do nothing by default.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class AbstractConfigPage extends Composite
        implements ConfigControl, ConfigPageListener, DisposeListener
{
    private final BaseRepository pageModel;

    public AbstractConfigPage (Composite container, BaseRepository pageModel, PageContainer pageContainer)
    {
        super(container, SWT.NONE);
        this.pageModel = pageModel;
        this.pageModel.addControl(this);
        pageModel.addListener(this);
        // The dispose listener is attached to the parent container, not to this page, so
        // unregistering happens when the container goes away.
        container.addDisposeListener(this);
        GridLayout cl = new GridLayout(1, false);
        cl.marginTop = 0;
        cl.marginBottom = 0;
        cl.marginWidth = 0;
        this.setLayout(cl);
        // buildContent runs inside the constructor chain, so any field initializers of a subclass
        // have not run yet when it is called.
        buildContent(this, pageContainer);
    }

    protected abstract void buildContent(Composite container, PageContainer pageContainer);

    public Control getControl()
    {
        return this;
    }

    /**
     * Changes the column count of the grid set in the constructor. Call it before addInfoLabel so
     * that the label spans the new count.
     */
    protected void setColumns(int columns)
    {
        ((GridLayout) this.getLayout()).numColumns = columns;
    }

    protected void addInfoLabel(String txt)
    {
        final Label infoLabel = WidgetFactory.createLabel(this, txt, 1, ((GridLayout) this.getLayout()).numColumns, false);
        infoLabel.setFont(FontRegistry.getInstance().getInfoFont());
    }

    @Override
    public void onEnabledChanged()
    {
    }

    public BaseRepository getPageModel()
    {
        return this.pageModel;
    }

    public abstract void save() throws ApplicationException;

    public void beforeSave()
    {
    }

    public void afterSave()
    {
    }

    @Override
    public void widgetDisposed(DisposeEvent e)
    {
        pageModel.removeControl(this);
        pageModel.removeListener(this);
    }

    @Override
    public Button getDefaultButton()
    {
        return null;
    }

    public void showError(ApplicationException ex)
    {
        // syncExec blocks the caller until the runnable returns, and the runnable itself waits for
        // the dialog to close.
        this.getShell().getDisplay().syncExec(new ErrorDialogRunnable(this,ex));
    }
}
