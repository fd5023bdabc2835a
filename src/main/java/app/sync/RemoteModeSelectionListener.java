/*
 * When the remote-mode radio button becomes selected, marks the model as creating a new account
 * and refreshes the page's mode-dependent state; deselection and default-selection events change
 * nothing.
 */
package app.sync;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RemoteModeSelectionListener implements SelectionListener {
    final CertificatePage page;

    RemoteModeSelectionListener(CertificatePage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        if (page.remoteModeButton.getSelection()) {
            page.getModel().setNewAccount(true);
            page.refreshModeState();
        }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent ev) {
    }
}
