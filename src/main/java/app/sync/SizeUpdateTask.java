/*
 * Runnable that updates only the dialog's size row when run later.
 */
package app.sync;

class SizeUpdateTask implements Runnable {

	final FilePropertiesDialog dialog;
	
	SizeUpdateTask(FilePropertiesDialog dialog) {
		this.dialog = dialog;
	}
	
	public void run() {
		dialog.updateSize();
	}
}
