package app.sync;

/**
 * A group of entries shown together under a node.
 */
public class NodeItem {

    protected NodeItem() {
    }
}
