/*
 * Opens the edit dialog through editUser for the row under a left-button double-click and shows
 * any ApplicationException through the page's error dialog. A click outside a row, with another
 * button, or on an item without data does nothing; the columns are refit after each edit attempt.
 */
package app.sync;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;

class UsersTableMouseListener extends MouseAdapter {
	final UsersConfigurationPage page;

	UsersTableMouseListener(UsersConfigurationPage page) {
		this.page = page;
	}

	@Override
	public void mouseDoubleClick(MouseEvent event) {
		Point pt = new Point(event.x, event.y);
		TableItem tableItem = page.table.getItem(pt);
		if ((tableItem != null) && (event.button == 1)) {
			UserEntry user = (UserEntry) tableItem.getData();
			if (user != null) {
				try {
					page.editUser(user);
				} catch (ApplicationException ex) {
					page.showError(ex);
				}
				page.packColumns();
			}
		}
	}
}
