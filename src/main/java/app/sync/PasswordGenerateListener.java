/*
 * Lets the user set a new password through a ChangePasswordDialog built on the page model's
 * password editor. Afterwards it copies the model's new password into the password text field.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Generates a new password.
 *
 */
class PasswordGenerateListener extends SelectionAdapter {

    final EditUserDialog page;

    /**
     * Constructor.
     *
     * @param page the edit user page
     * @param passwordField the current password text
     */
    PasswordGenerateListener (EditUserDialog page, Text passwordField) {
        super();

        this.page = page;

        this.passwordField = passwordField;
    }


    @Override
    public void widgetSelected (SelectionEvent event) {
        ChangePasswordDialog dialog =
            new ChangePasswordDialog (page.getShell(), page.getModel().getPasswordEditor());

        dialog.open();
        // updateSettings is called after open, and the new password is read from the model only
        // after that.
        dialog.updateSettings();

        String password = page.getModel().getNewPassword();

        // A null password leaves the field's current text as it is.
        if (password != null) {
            passwordField.setText (password);
        }
    }

    private final Text passwordField;

}
