/*
 * Refreshes the page's remote and local address labels from the model; onEnabledChanged queues it.
 */
package app.sync;

class RefreshIpLabelsRunnable implements Runnable {
	final ConfigureDevicePage page;

	RefreshIpLabelsRunnable(ConfigureDevicePage page) {
		this.page = page;
	}

	public void run() {
		page.updateRemoteIpLabel();
		page.updateLocalIpLabel();
	}
}
