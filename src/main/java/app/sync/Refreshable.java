package app.sync;

/**
 * Implemented by views that redraw on demand, such as after events.
 */
public interface Refreshable
{
	void refresh();
}
