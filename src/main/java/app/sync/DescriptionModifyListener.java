/*
 * Copies the description field's text into the model's referral code on each change; unlike the
 * other field listeners, it does not call validate().
 */
package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class DescriptionModifyListener implements ModifyListener {
    final CertificatePage page;

    DescriptionModifyListener(CertificatePage page) {
        this.page = page;
    }

    @Override
    public void modifyText(ModifyEvent ev) {
        page.getModel().setReferralCode(page.descriptionText.getText());
    }
}
