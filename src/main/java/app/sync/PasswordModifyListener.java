/*
 * On every change of the password field, copies its text into the page model and revalidates the
 * page.
 */
package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PasswordModifyListener implements ModifyListener {
    final CertificatePage page;

    PasswordModifyListener(CertificatePage page) {
        this.page = page;
    }

    @Override
    public void modifyText(ModifyEvent ev) {
        page.getModel().setPassword(page.passwordText.getText());
        page.validate();
    }
}
