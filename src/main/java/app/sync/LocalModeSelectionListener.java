/*
 * When the local-mode radio button becomes selected, marks the model as not creating a new account
 * and refreshes the page's mode-dependent state; deselection and default-selection events change
 * nothing.
 */
package app.sync;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class LocalModeSelectionListener implements SelectionListener {
    final CertificatePage page;

    LocalModeSelectionListener(CertificatePage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        if (page.localModeButton.getSelection()) {
            page.getModel().setNewAccount(false);
            page.refreshModeState();
        }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent ev) {
    }
}
