package app.sync;

/**
 * One page of a paged dialog's model (DialogModel): its state for the buttons and its commit.
 */
public abstract class PageContext {
    private Refreshable pageControl;

    public boolean isValid() {
        return true;
    }

    public boolean isBackEnabled() {
        return true;
    }

    public boolean isNextEnabled() {
        return true;
    }

    public boolean isFinishEnabled() {
        return false;
    }

    /** The last page is the one that can finish and not go on. */
    public boolean isLastPage() {
        return isFinishEnabled() && !isNextEnabled();
    }

    /** A text for the foot of the page, or null. */
    public String getFooterText() {
        return null;
    }

    /** Lets the page set up the dialog's header when it is shown. */
    public void showDialog(WizardDialog header) {
    }

    /** Keeps what the page holds before the dialog leaves it. */
    public void commitPage() throws ApplicationException {
    }

    /** The view that shows the page. */
    public Refreshable getPageControl() {
        return pageControl;
    }

    public void setPageControl(Refreshable pageControl) {
        this.pageControl = pageControl;
    }
}
