package app.sync;

import java.util.Objects;

/**
 * A request on one node of a user's tree: the session it comes from and the node it is about.
 */
public class RequestContext {
    private final AccountSession session;
    private final NodeSpec spec;

    public RequestContext(AccountSession session, NodeSpec spec) {
        this.session = session;
        this.spec = spec;
    }

    /** A request on spec in the tree of owner (a user or a group). */
    public RequestContext(NodeSpec owner, NodeSpec spec) {
        this(new AccountSession(owner), spec);
    }

    public AccountSession getSession() {
        return session;
    }

    /** The node the request is about. */
    public NodeSpec getUserId() {
        return spec;
    }

    public NodeSpec getSpec() {
        return spec;
    }

    /** The node the request is about, as a command's target. */
    public NodeSpec getDeviceId() {
        return spec;
    }

    public byte getElementType() {
        return spec.getElementType();
    }

    /** Two requests are equal when they are about the same node in the same tree. */
    @Override
    public boolean equals(Object other) {
        return other instanceof RequestContext && Objects.equals(((RequestContext) other).session.getRoot(), session.getRoot())
                && Objects.equals(((RequestContext) other).spec, spec);
    }

    @Override
    public int hashCode() {
        return Objects.hash(session.getRoot(), spec);
    }

    /** The root of the tree the request is in: its user. */
    public NodeSpec getNodeSpec() {
        return session.getRoot();
    }

    /** The element type of the node. */
    public byte getKind() {
        return getElementType();
    }
}
