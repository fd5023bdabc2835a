package app.sync;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog showing one page at a time over a DialogModel. Each page gets a composite of its own
 * in the content area; pages are built by createPage when first shown and kept in pages under
 * their id. The dialog is its model's navigator from its construction on.
 */
public abstract class PageDialog<M extends DialogModel> extends BaseDialog<M> implements PageNavigator {
    /** The id of the page shown. */
    protected int current;
    /** The pages built so far, by id. */
    protected Map pages;

    public PageDialog(Shell parent, M model) {
        super(parent, model);
        model.setNavigator(this);
    }

    @Override
    protected void createContents(Composite parent, M model) {
        parent.setLayout(new StackLayout());
        pages = new HashMap();
        DialogPage page = buildContent(new Composite(parent, SWT.NONE), model.getCurrentContext());
        if (page != null) {
            pages.put(Integer.valueOf(current), page);
            onPageChanged(parent, page);
        }
    }

    /** Builds the first page on parent; null when it cannot be built. */
    protected DialogPage buildContent(Composite parent, PageContext context) {
        try {
            return createPage(getModel(), parent, current);
        }
        catch (ApplicationException e) {
            ServiceLocator.getDialogs().showError(e);
            return null;
        }
    }

    protected abstract DialogPage createPage(M model, Composite parent, int pageId) throws ApplicationException;

    public DialogPage getPage(int pageId) throws ApplicationException {
        DialogPage page = (DialogPage) pages.get(Integer.valueOf(pageId));
        if (page == null) {
            page = createPage(getModel(), new Composite(getContent(), SWT.NONE), pageId);
            pages.put(Integer.valueOf(pageId), page);
        }
        return page;
    }

    public void showPage(int pageId) throws ApplicationException {
        if (pageId == -1) {
            getShell().close();
            return;
        }
        DialogPage page = getPage(pageId);
        current = pageId;
        onPageChanged(getContent(), page);
        getButtonBar().updateButtons();
        page.onEnabledChanged();
    }

    /** Brings page to the top of content and makes its context the model's current one. */
    protected void onPageChanged(Composite content, DialogPage page) {
        ((StackLayout) content.getLayout()).topControl = page.getControl();
        content.layout();
        getModel().setCurrentContext(page.getWizardPage());
        if (getHeaderModel() != null) {
            page.getWizardPage().showDialog(getHeaderModel());
            getHeader().setVisible(getHeaderModel().isVisible());
        }
    }

    /** Shows the model's state on the buttons and the current page. */
    public void refresh() {
        getButtonBar().updateButtons();
        DialogPage page = (DialogPage) pages.get(Integer.valueOf(current));
        if (page != null) {
            page.onEnabledChanged();
        }
    }
}
