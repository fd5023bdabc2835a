package app.sync;

import org.eclipse.swt.widgets.Control;

/**
 * Told by a properties model when its figures change; its implementers name the refresh
 * onRefresh or onRefreshRequested.
 */
public interface PropertiesListener {
    boolean isDisposed();

    Control getControl();

    default void onRefresh() {
        onRefreshRequested();
    }

    default void onRefreshRequested() {
    }
}
