/*
 * Shows an ApplicationException in one ErrorDialog per presenter. showAsync passes a PresentTask
 * to ServiceLocator.execute, and that task calls showOrUpdate. showOrUpdate opens a new dialog, or
 * feeds a later error into the open dialog's ErrorModel. closeWindow and getWindow read the same
 * window field and treat a disposed dialog as absent.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DialogPresenter implements ConfigPageListener {

	private Display display;
	private Shell parent;
	private ErrorDialog window;
	private int style = 0;

	public DialogPresenter(Shell parent) {
		this.parent = parent;
		// With no parent, the display is the one bound to the calling thread.
		this.display = parent == null ? Display.getCurrent() : parent.getDisplay();
	}

	public DialogPresenter(Shell parent, int style) {
		this(parent);
		this.style = style;
	}

	public void showAsync(ApplicationException message) {
		if (message != null) {
			try {
				// The task carries this presenter, so showOrUpdate runs against this presenter's
				// window.
				ServiceLocator.execute(display, new PresentTask(this, message));
			} catch (SWTException e) {
				// widget or device already disposed
				switch (e.code) {
					// A disposed widget or display drops the message silently; any other SWT error
					// is rethrown.
					case SWT.ERROR_WIDGET_DISPOSED:
					case SWT.ERROR_DEVICE_DISPOSED:
						break;
					default:
						throw e;
				}
			}
		}
	}

	/**
	 * As a ConfigPageListener it shows errors as showAsync does.
	 */
	public void showError(ApplicationException message) {
		showAsync(message);
	}

	final void showOrUpdate(ApplicationException message) {
		if (window == null || window.isDisposed()) {
			// A null parent still opens a dialog, while a disposed parent opens nothing.
			if (parent == null || !parent.isDisposed()) {
				window = new ErrorDialog(parent, new ErrorModel(message), style);
				window.open();
			}
		} else {
			((ErrorModel)window.getModel()).update(message);
		}
	}

	public ApplicationException closeWindow() {
		if (window != null && !window.isDisposed()) {
			// The error is read from the model after the shell is closed.
			window.getControl().getShell().close();
			return ((ErrorModel)window.getModel()).getError();
		}
		return null;
	}

	public ErrorDialog getWindow() {
		if (window == null || window.isDisposed()) {
			return null;
		}
		return window;
	}
}
