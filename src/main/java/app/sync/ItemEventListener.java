package app.sync;

/** Hears an item's events (NodeItem). */
public interface ItemEventListener {
    void onEvent(VersionedItem source, EventType type, Object detail);
}
