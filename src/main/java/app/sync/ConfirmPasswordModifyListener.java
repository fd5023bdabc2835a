/*
 * On every change of the confirm-password field, copies its text into the page model and
 * revalidates the page so the wizard reflects the new value.
 */
package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ConfirmPasswordModifyListener implements ModifyListener {
    final CertificatePage page;

    ConfirmPasswordModifyListener(CertificatePage page) {
        this.page = page;
    }

    @Override
    public void modifyText(ModifyEvent ev) {
        page.getModel().setConfirmPassword(page.confirmPasswordText.getText());
        page.validate();
    }
}
