package app.sync;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A window's current selection (Workbench.getFocusManager()): what the user selected last and the
 * node it lies in. Its listeners are told of each change.
 */
public class SelectionModel {
    private final List<SelectionModelListener> listeners = new CopyOnWriteArrayList<SelectionModelListener>();
    private volatile Selection current = new Selection(null, null);

    /** The model of the selection; the focus manager holds it itself. */
    public SelectionModel getSelectionModel() {
        return this;
    }

    public void addSelectionListener(SelectionModelListener listener) {
        listeners.add(listener);
    }

    /** The current selection; nothing selected at first. */
    public Selection getCurrentSelection() {
        return current;
    }

    public void setCurrentSelection(Selection selection) {
        Selection old = current;
        current = selection;
        for (SelectionModelListener listener : listeners) {
            listener.selectionChanged(old, selection);
        }
    }
}
