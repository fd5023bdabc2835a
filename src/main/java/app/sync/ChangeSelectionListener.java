/*
 * Opens a transfer dialog when the change button is selected, targeting the path match of the
 * page's folder node with the context's transfer options. Device access failures and interruptions
 * are wrapped in ApplicationException and reported through the page.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ChangeSelectionListener extends SelectionAdapter {

  final PropertiesPage page;

  ChangeSelectionListener(PropertiesPage page) {
    this.page = page;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    try {      
      ServiceLocator.getDialogService().open(
          this.page.getShell(),
          new TransferRequest(new PathTarget(((FolderNode) ((PropertiesContext) this.page.getContext()).getNode()).getMatch()), 
              ((PropertiesContext) this.page.getContext()).getTransferOptions()
          ));
    } catch (DeviceAccessException daex) {
      this.page.handleError(new ApplicationException(daex));
    } catch (ApplicationException aex) {
      this.page.handleError(aex);
    } catch (InterruptedException iex) {
      // Restoring the interrupt flag before reporting lets code further up the stack still see the
      // interruption.
      Thread.currentThread().interrupt();
      this.page.handleError(new ApplicationException(iex));
    }
  }

}
