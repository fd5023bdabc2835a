/*
 * Adds a Cancel button to the inherited page button bar and drives all the buttons through the
 * WizardController that serves as the bar's page model. The secondary button's enablement and
 * action come from the controller's back navigation. Cancel asks the controller to cancel, and
 * closes the dialog when that returns -1 or the wizard was on its last page. updateButtons
 * refreshes labels, enablement and width after each change, and on the last page the primary
 * button reads Finish.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The button bar of the device wizard: the page's secondary button goes back (or retries or
 * skips), its primary button goes on, and Cancel leaves the page through the controller's cancel;
 * the wizard closes when that finds no page to go to.
 */
public class DeviceTabComposite extends PageComposite {
    private Button cancelButton;

    public DeviceTabComposite(Composite parent, DeviceTabModel model) {
        super(parent, (PageModel) model);
        ((GridLayout) getLayout()).numColumns++;
        // The layout gets one more column first, so the cancel button shares the row of the
        // inherited buttons.
        cancelButton = new Button(this, SWT.PUSH);
        cancelButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        cancelButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                cancelWizard();
            }
        });
        updateButtons();
    }

    private WizardController getController() {
        // The page model must be a WizardController, or every caller fails with a
        // ClassCastException.
        return (WizardController) getPageModel();
    }

    @Override
    protected boolean isSecondaryEnabled() {
        return getController().isBackEnabled();
    }

    @Override
    protected void cancelPressed() {
        try {
            getController().goBack();
        } catch (ApplicationException e) {
            dialog.showError(e);
        }
    }

    private void cancelWizard() {
        try {
            // This is read before cancel, because cancel may move the wizard to another page.
            boolean last = getController().getWizard().isOnLastPage();
            if (getController().cancel() == -1 || last) {
                dialog.closeDialog();
            }
        } catch (ApplicationException e) {
            dialog.showError(e);
        }
    }

    @Override
    public void updateButtons() {
        super.updateButtons();
        // This skips the cancel-button work until the constructor has created the button.
        if (cancelButton != null) {
            if (getController().getWizard().isOnLastPage()) {
                getOkButton().setText("Finish");
            }
            cancelButton.setText(WizardLabels.getCancelLabel());
            cancelButton.setEnabled(getPageModel().isCancelEnabled());
            ((GridData) cancelButton.getLayoutData()).widthHint = WidgetFactory.getButtonWidth(cancelButton);
            layout(true);
        }
    }
}
