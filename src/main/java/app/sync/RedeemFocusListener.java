package app.sync;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/** Selects the code field's text when it gets the focus. */
class RedeemFocusListener extends FocusAdapter {
    final StoragePane pane;

    RedeemFocusListener(StoragePane pane) {
        this.pane = pane;
    }

    @Override
    public void focusGained(FocusEvent e) {
        pane.redeemText.selectAll();
    }
}
