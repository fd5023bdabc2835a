/*
 * Forwards model notifications to the dialog: a refresh schedules a deferred size update,
 * activation and errors are ignored, and disposal and control queries go to it.
 */
package app.sync;

import org.eclipse.swt.widgets.Control;

class DialogCallback implements PropertiesListener {

	final FilePropertiesDialog dialog;	
	DialogCallback(FilePropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public void onActivated() {
	}

	public void onRefresh() {
		dialog.updateSizeLater();
	}

	public boolean isDisposed(){
		return dialog.isDisposed();
	}
	
	public Control getControl() {
		return dialog.getControl();
	}

	public void onError(ApplicationException m) {
	}
}
