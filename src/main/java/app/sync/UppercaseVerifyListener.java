/*
 * Verify handler that upper-cases text being typed or pasted into the redeem field before the
 * field accepts it.
 */
package app.sync;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

class UppercaseVerifyListener implements VerifyListener {

    final StoragePane pane;

    UppercaseVerifyListener(StoragePane pane) {
        this.pane = pane;
    }

    public void verifyText(VerifyEvent event) {
        event.text = event.text.toUpperCase();
    }
}
