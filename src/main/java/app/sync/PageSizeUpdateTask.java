/*
 * Recomputes the page's size row and reports device access errors unless they are marked
 * ignorable.
 */
package app.sync;

class PageSizeUpdateTask implements Runnable {

	final PropertiesPage page;

	PageSizeUpdateTask(PropertiesPage page) {
		this.page = page;
	}

	public void run() {
		try {
			this.page.updateSize();
		} catch (DeviceAccessException daex) {
			if (!daex.isIgnorable()) {
				this.page.handleError(new ApplicationException(daex));
			}
		}
	}

}
