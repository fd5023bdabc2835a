/*
 * On every change of the email field, copies its text into the page model and revalidates the
 * page.
 */
package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class EmailModifyListener implements ModifyListener {
    final CertificatePage page;

    EmailModifyListener(CertificatePage page) {
        this.page = page;
    }

    @Override
    public void modifyText(ModifyEvent ev) {
        page.getModel().setEmail(page.emailText.getText());
        page.validate();
    }
}
