package app.sync;

/**
 * The model of a paged dialog (PageDialog): the current page and the navigator that shows the
 * pages; getPageNavigator is another name for getNavigator.
 */
public abstract class DialogModel extends DialogContext {
    private PageContext currentContext;
    private PageNavigator navigator;

    public DialogModel(PageModel pageModel) {
        super(pageModel);
    }

    /** Adds the page the dialog starts on. */
    public void addContext(PageContext context) {
        currentContext = context;
    }

    public PageContext getCurrentContext() {
        return currentContext;
    }

    public void setCurrentContext(PageContext context) {
        currentContext = context;
    }

    public PageNavigator getNavigator() {
        return navigator;
    }

    public PageNavigator getPageNavigator() {
        return getNavigator();
    }

    void setNavigator(PageNavigator navigator) {
        this.navigator = navigator;
    }

    public boolean isOnLastPage() {
        return getCurrentContext().isLastPage();
    }
}
