/*
 * Redeem button handler that disables the code field and button, then passes the trimmed code to
 * the group model's redeem. StoragePane.refresh2 re-enables them once the status is no longer
 * running.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RedeemSelectionListener extends SelectionAdapter {

    final StoragePane pane;

    RedeemSelectionListener(StoragePane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.pane.redeemText.setEnabled(false);
        this.pane.redeemButton.setEnabled(false);
        this.pane.getModel().redeem(this.pane.redeemText.getText().trim());
    }
}
