package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a setup command creates a node: the user's tree under the root spec; the node it creates
 * gets the spec of its type there (getHandle of its message).
 */
public class SetupContext extends BaseMessage {
    private final NodeSpec spec;

    public SetupContext(NodeSpec root, byte elementType) {
        super(null, elementType);
        this.spec = root;
    }

    public NodeSpec getSpec() {
        return spec;
    }

    public SetupContext getTree() {
        return this;
    }

    /** The contents of the loaded nodes of elementType in the tree of root. */
    public List findAll(CommandContext ctx, SetupContext setup, NodeSpec root, byte elementType) {
        List found = new ArrayList();
        AbstractNode node = AppContext.nodes().getNode(root, AppContext.session().tree().findByType(elementType));
        if (node != null) {
            found.add(node.getMessage());
        }
        return found;
    }

    public void register(NodeSpec spec) {
        AppContext.session().tree().getOrAddNode(spec.getElementType());
    }

    public short getType() {
        return 0;
    }
}
