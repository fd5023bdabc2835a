/*
 * Enables or disables the secret link text, pencil item and both confirmation radios to match the
 * secret-link checkbox.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecretlinkToggleListener extends SelectionAdapter {
    final CreateGroupDialog dialog;

    SecretlinkToggleListener(final CreateGroupDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * A disabled checkbox fires no event, and setMode enables it only in private mode.
     */
    @Override
    public void widgetSelected(final SelectionEvent e) {
        setSecretlinkOptionsEnabled(dialog.secretlinkEnableButton.getSelection());
    }

    private void setSecretlinkOptionsEnabled(final boolean selection) {
        dialog.secretlinkText.setEnabled(selection);
        dialog.weblinkItem.setEnabled(selection);
        dialog.anyoneCanJoinButton.setEnabled(selection);
        dialog.confirmationRequiredButton.setEnabled(selection);
    }
}
