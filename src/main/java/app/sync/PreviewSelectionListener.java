/*
 * Hands a preview button selection to the page, which finds or downloads a local copy and opens
 * it.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PreviewSelectionListener extends SelectionAdapter {

  final PropertiesPage page;

  PreviewSelectionListener(PropertiesPage page) {
    this.page = page;
  }

  @Override
  public void widgetSelected(SelectionEvent e) { 
    this.page.openFile();
  }
}
