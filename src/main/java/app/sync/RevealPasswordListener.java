package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

/**
 * Displays the password in the password field.
 *
 */
class RevealPasswordListener extends SelectionAdapter {

    final EditUserDialog page;

    /**
     * Constructor.
     *
     * @param page the user page
     * @param passwordField a field showing the password
     * @param toggleButton a button toggling the password visiblity
     */
    RevealPasswordListener (EditUserDialog page,
                            Text passwordField,
                            Button toggleButton) {
        super();

        this.page = page;

        this.passwordField = passwordField;
        this.toggleButton = toggleButton;
    }


    @Override
    public void widgetSelected (SelectionEvent event) {
        passwordField.setEchoChar ('\u0000');
        toggleButton.setEnabled (false);
    }

    private final Button toggleButton;
    private final Text passwordField;

}
