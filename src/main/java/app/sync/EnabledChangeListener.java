package app.sync;

/**
 * Told when the enabled state of what it listens to changes.
 */
public interface EnabledChangeListener {
    void onEnabledChanged();
}
