package app.sync;

import java.security.SecureRandom;

/** Makes the specs of new nodes: a type and random ids. */
public class NodeContext {
    private static final NodeContext INSTANCE = new NodeContext();
    private final SecureRandom random = new SecureRandom();

    public static NodeContext getInstance() {
        return INSTANCE;
    }

    public NodeContext getNodeSpecs() {
        return this;
    }

    public NodeSpec create(byte type) {
        return new NodeSpec(type, random.nextLong(), random.nextLong());
    }
}
