package app.sync;

import org.eclipse.swt.widgets.Composite;

/**
 * The button bar of a dialog that may have pages: with a WizardController as its model the
 * primary button moves to the next page, and finishes on the last one; the shell's title follows
 * the page.
 */
public class DialogButtonBar extends ButtonBar {

    public DialogButtonBar(Composite parent, PageModel model) {
        super(parent, model);
    }

    @Override
    public void applyChanges() throws InterruptedException, AuthenticationException, ApplicationException {
        nextPressed();
    }

    public void nextPressed() throws ApplicationException {
        if (getPageModel() instanceof WizardController) {
            try {
                if (!((WizardController) getPageModel()).next()) {
                    updateButtons();
                    return;
                }
            }
            catch (InterruptedException e) {
                throw new ApplicationException(e);
            }
            catch (AuthenticationException e) {
                // cancelled: the page stays
                return;
            }
        }
        finishPressed();
    }

    public void finishPressed() {
        if (dialog != null) {
            dialog.performFinish();
        }
    }

    protected void setTitle(String title) {
        getShell().setText(title);
    }

    @Override
    public void updateButtons() {
        super.updateButtons();
        if (getPageModel() instanceof WizardController) {
            setTitle(((WizardController) getPageModel()).getWizard().getTitle());
        }
    }
}
