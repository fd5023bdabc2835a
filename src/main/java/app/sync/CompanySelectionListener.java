/*
 * Handles a pick from the company combo of CreateGroupDialog: stores the combo's text as the
 * facade's company name, then refreshes the dialog.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Copies the chosen company into the facade and revalidates. */
class CompanySelectionListener extends SelectionAdapter {
    final CreateGroupDialog dialog;

    CompanySelectionListener(CreateGroupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Reads the combo's text rather than the event, as the modify listener for typed names
        // does.
        dialog.getFacade().setCompanyName(dialog.companyCombo.getText());
        dialog.refresh();
    }
}
