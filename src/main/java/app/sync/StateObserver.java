package app.sync;

/**
 * Told when the session's nodes are reloaded or one of them changes.
 */
public interface StateObserver {
    void onRefresh();

    void onChange(NodeSpec spec, NodeInfo info);
}
