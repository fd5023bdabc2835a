package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The model of a window that is no BaseDialog (a settings window with tabs); the window listens
 * to its enabled state.
 */
public abstract class DialogBase {
    private final List<EnabledChangeListener> enabledListeners = new ArrayList<EnabledChangeListener>();

    public void addEnabledListener(EnabledChangeListener listener) {
        enabledListeners.add(listener);
    }

    public void removeEnabledListener(EnabledChangeListener listener) {
        enabledListeners.remove(listener);
    }

    /** Tells the listeners that the enabled state changed. */
    protected void fireEnabledChanged() {
        for (EnabledChangeListener listener : enabledListeners) {
            listener.onEnabledChanged();
        }
    }
}
