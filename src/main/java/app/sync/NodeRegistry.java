package app.sync;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The loaded nodes of the user's tree, by spec.
 */
public class NodeRegistry {
    private final ConcurrentHashMap<NodeSpec, AbstractNode> nodes = new ConcurrentHashMap<NodeSpec, AbstractNode>();

    public void register(NodeSpec spec, AbstractNode node) {
        nodes.put(spec, node);
    }

    /** The node spec names in the tree of root; null when it is not loaded. */
    public AbstractNode getNode(NodeSpec root, NodeSpec spec) {
        return spec == null ? null : nodes.get(spec);
    }
}
