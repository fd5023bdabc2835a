/*
 * On a mouse press, removes the single selected user of UsersConfigurationPage once the user
 * confirms a dialog naming the row's second column. The entry is removed from the page first and
 * the table row only if that succeeds; then the columns are repacked. An ApplicationException is
 * shown on the page and leaves the row in place.
 */
package app.sync;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.TableItem;

class DeviceRemoveListener extends MouseAdapter {
    final UsersConfigurationPage page;

    DeviceRemoveListener(UsersConfigurationPage page) {
        this.page = page;
    }

    @Override
    public void mouseDown(MouseEvent event) {
        TableItem[] selection = page.table.getSelection();

        // With no row or several rows selected, the press does nothing.
        if (selection.length == 1) {
            String text = selection[0].getText(1);

            if (ServiceLocator.getDialogs().confirm(page.getShell(), Messages.getString("UsersConfigurationPagePane.removeConfirmation.title"), Messages.getString("UsersConfigurationPagePane.removeConfirmation.question", text))) {
                try {
                    page.removeUser((UserEntry)selection[0].getData());
                    page.table.remove(page.table.indexOf(selection[0]));
                    page.packColumns();
                } catch (ApplicationException e) {
                    page.showError(e);
                }
            }
        }
    }
}
