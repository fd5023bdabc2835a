package app.sync;

/**
 * A node listener told of a node's events by the kind of what changed: an entry, a path or an
 * item. The node events it gets as a NodeListener are entry changes.
 */
public interface NodeChangeListener extends NodeListener {

    void entryChanged(ChildEntry entry, EventType event, Object data);

    void pathChanged(PathMatch match, EventType event, Object data);

    void itemChanged(ItemKind kind, EventType event, Object data);

    default void onEvent(ChildEntry node, EventType event, Object arg) {
        entryChanged(node, event, arg);
    }
}
