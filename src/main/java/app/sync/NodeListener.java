package app.sync;

/**
 * Told of the events of a node.
 */
public interface NodeListener {

    void onEvent(ChildEntry node, EventType event, Object arg);
}
