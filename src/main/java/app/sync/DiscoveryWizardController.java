/*
 * Turns the current page's codes into page moves. A page returns a page index, or 0 or -1 to stay,
 * and the controller commits the page and asks the navigator to show that index in the inherited
 * pageIndex field. Each method casts getWizard() to DeviceDiscoveryWizard, so the controller works
 * only with that wizard type.
 */
package app.sync;

/**
 * Navigation logic of the device discovery wizard. Asks the current page
 * where to go next and delegates button labels, help text and button states
 * to it.
 * 
 */
public class DiscoveryWizardController extends WizardController {

    DiscoveryWizardController(DeviceDiscoveryWizard wizard) {
        super(wizard);
    }

    @Override
    public void goBack() throws ApplicationException {
        assert isBackEnabled();
        // Back uses the page's skip code, not its back code. -1 steps to the previous index and
        // any other value jumps there; for example, ChooseDevicePage's 1 goes to index 1.
        int skipCode = ((DeviceDiscoveryWizard)getWizard()).getCurrentPage().getSkipCode();
        if (skipCode == -1) {
            pageIndex--;
        } else {
            pageIndex = skipCode;
        }
        ((DeviceDiscoveryWizard)getWizard()).getCurrentPage().commitPage();
        getWizard().getNavigator().goToPage(pageIndex);
    }


    @Override
    public boolean next() throws InterruptedException, AuthenticationException, ApplicationException {
        assert isPageValid() : getWizard() + ", "
                + getWizard().getTitle();
        // getResultCode can have side effects, such as opening a web page or changing the device's
        // network settings, so it is called exactly once per Next.
        pageIndex = ((DeviceDiscoveryWizard)getWizard()).getCurrentPage().getResultCode();
        ((DeviceDiscoveryWizard)getWizard()).getCurrentPage().commitPage();
        getWizard().getNavigator().leavePage();
        leavePage();
        // 0 and -1 stay on the page and return true. Any other index is shown unless the wizard is
        // on its last page, and then false is returned.
        if (!getWizard().isOnLastPage()
                && pageIndex != 0
                && pageIndex != -1) {
            getWizard().getNavigator().goToPage(pageIndex);
            return false;
        }
        return true;
    }

    @Override
    public void leavePage() throws ApplicationException {
        super.leavePage();
        if (((DeviceDiscoveryWizard)getWizard()).getCurrentPage().isLastPage()) {
            ((DeviceDiscoveryWizard)getWizard()).getFinishCode();
        }
    }


    @Override
    public int cancel() throws ApplicationException {
        WizardPage page = ((DeviceDiscoveryWizard)getWizard()).getCurrentPage();
        if (page.isLastPage()) {
            return  ((DeviceDiscoveryWizard)getWizard()).getFinishCode();
        }

        int backCode = page.getBackCode();
        // -1 resets the wizard through onReset, which is empty in DeviceDiscoveryWizard. Any other
        // code is shown as the next page and also returned.
        if (backCode == -1) {
            ((DeviceDiscoveryWizard)getWizard()).onReset();
        } else {
            pageIndex = backCode;
            ((DeviceDiscoveryWizard)getWizard()).getCurrentPage().commitPage();
            getWizard().getNavigator().goToPage(pageIndex);
        }
        return backCode;
    }


    @Override
    public String getHelpText() {
        // A page's own help text wins. Otherwise the text depends on whether this is the last
        // page.
        String helpText = ((DeviceDiscoveryWizard)getWizard()).getCurrentPage().getHelpText();
        if (helpText != null) {
            return helpText;
        }
        if (((DeviceDiscoveryWizard)getWizard()).getCurrentPage().isLastPage()) {
            return Messages.getString("Invitable.Finish");
        }
        return Messages.getString("Invitable.Cancel");
    }

    @Override
    public boolean isCancelEnabled() {
        return ((DeviceDiscoveryWizard)getWizard()).getCurrentPage().isCancelEnabled();
    }

    @Override
    public String getPrimaryLabel(){
        return ((DeviceDiscoveryWizard)getWizard()).getCurrentPage().getPrimaryLabel();
    }

    @Override
    public String getSecondaryLabel() {
        return ((DeviceDiscoveryWizard)getWizard()).getCurrentPage().getSecondaryLabel();
    }

    @Override
    public boolean isRetryEnabled() {
        return ((DeviceDiscoveryWizard)getWizard()).getCurrentPage().isRetryEnabled();
    }

    @Override
    public boolean isSkipEnabled() {
        return ((DeviceDiscoveryWizard)getWizard()).getCurrentPage().isSkipEnabled();
    }
}
