package app.sync;

/**
 * A group of entries shown together under a node.
 */
public class NodeItem {

    protected NodeItem() {
    }

    private RequestContext owner;
    private NodeSpec key;
    private ItemEventListener listener;

    /** The item of key, seen from the request owner. */
    public NodeItem(RequestContext owner, NodeSpec key) {
        this.owner = owner;
        this.key = key;
    }

    public ItemEventListener getListener() {
        return listener;
    }

    public void setListener(ItemEventListener listener) {
        this.listener = listener;
    }
}
