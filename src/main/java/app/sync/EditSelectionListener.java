package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The Edit button of the properties page, shown only for items whose description and tags the
 * user may edit; no such item is in this build, so it has nothing to open.
 */
class EditSelectionListener extends SelectionAdapter {
    final PropertiesPage page;

    EditSelectionListener(PropertiesPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
    }
}
