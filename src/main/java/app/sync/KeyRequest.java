package app.sync;

import java.security.SecureRandom;

/**
 * A request for the key of a node that the account server keeps until someone claims it: its
 * spec is new for a target, or read back from the claim token, which is the spec's text.
 */
public class KeyRequest {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final NodeSpec spec;

    public KeyRequest(NodeSpec target) {
        spec = new NodeSpec(target.getElementType(), RANDOM.nextLong(), RANDOM.nextLong());
    }

    public KeyRequest(String token) {
        spec = NodeSpec.parse(token);
    }

    public NodeSpec getNodeSpec() {
        return spec;
    }

    /** The claim token. */
    public String getRequestSpec() {
        return spec.toString();
    }
}
