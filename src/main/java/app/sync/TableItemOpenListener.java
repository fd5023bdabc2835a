/*
 * On a mouse press, opens the single selected row's UserEntry for editing on
 * UsersConfigurationPage and repacks the columns. An ApplicationException is shown on the page.
 */
package app.sync;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.TableItem;

class TableItemOpenListener extends MouseAdapter {
    final UsersConfigurationPage page;

    TableItemOpenListener(UsersConfigurationPage page) {
        this.page = page;
    }

    @Override
    public void mouseDown(MouseEvent event) {
        try {
            TableItem[] selection = page.table.getSelection();

            // With no row or several rows selected, nothing is edited.
            if (selection.length != 1) {
                return;
            }

            Object data = selection[0].getData();

            // Rows without a UserEntry attached are skipped.
            if (data != null) {
                page.editUser((UserEntry)data);
                page.packColumns();
            }
        } catch (ApplicationException e) {
            page.showError(e);
        }
    }
}
