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

    private final ConcurrentHashMap<Byte, NodeTypeHandler> handlers = new ConcurrentHashMap<Byte, NodeTypeHandler>();

    public void register(NodeTypeHandler handler) {
        for (byte type : handler.getTypes()) {
            handlers.put(type, handler);
        }
    }

    /** The loaded node of spec, or a new one from the handler of its element type. */
    public synchronized AbstractNode getOrCreate(NodeSpec root, NodeSpec spec) {
        AbstractNode node = nodes.get(spec);
        if (node == null) {
            node = handlers.get(spec.getElementType()).createNode(new RequestContext(AppContext.session(), spec));
            nodes.put(spec, node);
        }
        return node;
    }

    /** The node spec names in the tree of root; null when it is not loaded. */
    public AbstractNode getNode(NodeSpec root, NodeSpec spec) {
        return spec == null ? null : nodes.get(spec);
    }

    /** Writes batches of commands to the tree. */
    public BatchWriter getWriter() {
        return new BatchWriter();
    }
}
