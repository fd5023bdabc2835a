/*
 * Enables the redeem button only while the field is non-empty and its normalized form has at least
 * 16 characters. A 15-character normalized code keeps it disabled.
 */
package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class RedeemTextModifyListener implements ModifyListener {

    final StoragePane pane;

    RedeemTextModifyListener(StoragePane pane) {
        this.pane = pane;
    }

    public void modifyText(ModifyEvent e) {
        String text = this.pane.redeemText.getText();
        boolean isEnabled = !StringUtils.isEmpty(text) && (RedeemCode.normalize(text).length() >= 16);
        this.pane.redeemButton.setEnabled(isEnabled);
    }
}
