package app.sync;

import java.util.HashMap;
import java.util.Map;

/**
 * The nodes of the logged-in user's tree, one per element type. Without a user (no root) it
 * holds none and adds none.
 */
public class NodeTree {
    private final NodeSpec root;
    private final Map<Byte, NodeSpec> nodes = new HashMap<Byte, NodeSpec>();

    public NodeTree(NodeSpec root) {
        this.root = root;
    }

    public synchronized NodeSpec getOrAddNode(byte elementType) {
        if (root == null) {
            return null;
        }
        NodeSpec spec = nodes.get(elementType);
        if (spec == null) {
            spec = new NodeSpec(elementType, root.getId(), nodes.size() + 1);
            nodes.put(elementType, spec);
        }
        return spec;
    }

    /** The spec of the loaded node of elementType; null when none is loaded. */
    public NodeSpec getSpecByType(byte elementType) {
        NodeSpec spec = findByType(elementType);
        return AppContext.nodes().getNode(root, spec) == null ? null : spec;
    }

    public NodeSpec getNodeSpec(byte elementType) {
        return getOrAddNode(elementType);
    }

    public synchronized NodeSpec findByType(byte elementType) {
        return nodes.get(elementType);
    }

    /** Whether a user's tree is there, so the user's folders can be synced. */
    public boolean isEnabled() {
        return root != null;
    }
}
