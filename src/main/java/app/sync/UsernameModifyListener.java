package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Copies the username field into the model on every edit, then revalidates the page.
 */
class UsernameModifyListener implements ModifyListener {
    final CertificatePage page;

    UsernameModifyListener(CertificatePage page) {
        this.page = page;
    }

    @Override
    public void modifyText(ModifyEvent ev) {
        page.getModel().setUsername(page.usernameText.getText());
        page.validate();
    }
}
