package app.sync;

/**
 * The button-bar model of a wizard: next, back and cancel move its DialogModel between pages
 * (pageIndex is the page to go to), and the buttons follow the current page.
 */
public class WizardController extends PageModel implements DeviceTabModel {
    protected int pageIndex;
    private final DialogModel wizard;

    public WizardController(DialogModel wizard) {
        super(WizardLabels.getNextLabel(), WizardLabels.getCancelLabel());
        this.wizard = wizard;
    }

    public DialogModel getWizard() {
        return wizard;
    }

    public void goBack() throws ApplicationException {
        pageIndex--;
        wizard.getNavigator().goToPage(pageIndex);
    }

    /** Moves to the next page; true when there is none and the wizard ends. */
    public boolean next() throws InterruptedException, AuthenticationException, ApplicationException {
        wizard.getCurrentContext().commitPage();
        wizard.getNavigator().leavePage();
        leavePage();
        if (wizard.isOnLastPage()) {
            return true;
        }
        pageIndex++;
        wizard.getNavigator().goToPage(pageIndex);
        return false;
    }

    /** Called when the wizard leaves the current page. */
    public void leavePage() throws ApplicationException {
    }

    /** Called when the wizard is cancelled; returns the page it went to, -1 for none. */
    public int cancel() throws ApplicationException {
        return -1;
    }

    public boolean isBackEnabled() {
        return wizard.getCurrentContext().isBackEnabled();
    }

    public boolean isPageValid() {
        PageContext page = wizard.getCurrentContext();
        return page.isValid() && (page.isNextEnabled() || page.isFinishEnabled());
    }

    @Override
    public boolean isValid() {
        return isPageValid() && super.isValid();
    }

    public boolean isRetryEnabled() {
        return false;
    }

    public boolean isSkipEnabled() {
        return false;
    }
}
