/*
 * A carriage return submits the user input: a user is added from the page's fields and the columns
 * are repacked. An ApplicationException is shown on the page.
 */
package app.sync;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SubmitKeyListener extends KeyAdapter {
    final UsersConfigurationPage page;

    SubmitKeyListener(UsersConfigurationPage page) {
        this.page = page;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        // Every other key is ignored.
        if (event.character == '\r') {
            try {
                page.addUserFromInput();
                page.packColumns();
            } catch (ApplicationException e) {
                page.showError(e);
            }
        }
    }
}
