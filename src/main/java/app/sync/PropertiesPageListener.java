/*
 * The page registers this callback for file nodes only. Each refresh request re-runs just the size
 * row asynchronously, while detach and error notifications are ignored.
 */
package app.sync;

import org.eclipse.swt.widgets.Control;

class PropertiesPageListener implements PropertiesListener {

	final PropertiesPage page;

	PropertiesPageListener(PropertiesPage page) {
		this.page = page;
	}

	public void onRefreshRequested() {
		this.page.updateSizeAsync();
	}

	public void onDetach() {
		// do nothing
	}	
	public void handleError(ApplicationException aex) {
		// do nothing
	}

	public boolean isDisposed() {
		// Disposal and control lookups delegate to the page.
		return this.page.isDisposed();
	}

  public Control getControl() {
    return this.page.getControl();
  }

}
