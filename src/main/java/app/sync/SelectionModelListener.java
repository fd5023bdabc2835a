package app.sync;

/**
 * Told when a window's current selection changes.
 */
public interface SelectionModelListener {
    void selectionChanged(Selection oldValue, Selection newValue);
}
