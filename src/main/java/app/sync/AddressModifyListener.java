/*
 * On every change of the address field, stores its text as the page model's username and then
 * revalidates the page.
 */
package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AddressModifyListener implements ModifyListener {
    final CertificatePage page;

    AddressModifyListener(CertificatePage page) {
        this.page = page;
    }

    @Override
    public void modifyText(final ModifyEvent ev) {
        page.getModel().setUsername(page.addressText.getText());
        page.validate();
    }
}
