/*
 * On a mouse press, adds a user from the page's input fields and repacks the table columns. An
 * ApplicationException is shown on the page instead.
 */
package app.sync;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ApplyMouseListener extends MouseAdapter {
    final UsersConfigurationPage page;

    ApplyMouseListener(UsersConfigurationPage page) {
        this.page = page;
    }

    @Override
    public void mouseDown(MouseEvent event) {
        try {
            page.addUserFromInput();
            page.packColumns();
        } catch (ApplicationException e) {
            page.showError(e);
        }
    }
}
