/*
 * Copies the full path text to the clipboard when the copy button is selected.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

class CopyTextListener extends SelectionAdapter {

	final PropertiesPage page;

	CopyTextListener(PropertiesPage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Text text = (Text) this.page.pathRow.getControl();
		// Selecting everything first makes copy() take the whole path instead of any partial
		// selection.
		text.selectAll();
		text.copy();
	}
}
