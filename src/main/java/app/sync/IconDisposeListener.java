package app.sync;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Simple listener for disposing images.
 */
class IconDisposeListener implements DisposeListener {
	private final List images;
	
	/**
	 * Creates a listener for the given images.
	 * @param images images to dispose, not null
	 */
	IconDisposeListener(final List images) {
		this.images = images;
	}

	/**
	 * Every entry must be an ImageHolder, otherwise the cast throws ClassCastException. Each one
	 * is disposed together with the widget.
	 */
	public void widgetDisposed(final DisposeEvent e) {
		for (final Iterator iter = images.iterator(); iter.hasNext();) {
			((ImageHolder) iter.next()).dispose();
		}
	}
}
