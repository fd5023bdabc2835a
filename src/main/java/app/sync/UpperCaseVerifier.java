/*
 * Uppercases the text of every insertion into the starter-code field before SWT applies it,
 * covering typing and pasting.
 */
package app.sync;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

class UpperCaseVerifier implements VerifyListener {
    final CreateGroupDialog dialog;

    UpperCaseVerifier(final CreateGroupDialog dialog) {
        this.dialog = dialog;
    }

    public void verifyText(final VerifyEvent event) {
        event.text = event.text.toUpperCase();
    }
}
