/*
 * Runnable that rebuilds all of the dialog's rows when run later.
 */
package app.sync;

class RefreshTask implements Runnable {

	final FilePropertiesDialog dialog;
	
	RefreshTask(FilePropertiesDialog dialog) {
		this.dialog = dialog;
	}
	
	public void run() {
		dialog.refresh();
	}
}
