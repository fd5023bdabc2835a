/*
 * Recomputes whether the edit and delete icons are enabled each time the table selection changes.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UsersTableSelectionListener extends SelectionAdapter {
	final UsersConfigurationPage page;

	UsersTableSelectionListener(UsersConfigurationPage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.updateButtonStates();
	}

}
