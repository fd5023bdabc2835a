package app.sync;

/**
 * A change of stored items failed; the cause tells why.
 */
public class SyncException extends Exception {
    private final NodeSpec spec;

    public SyncException(Throwable cause) {
        this(null, cause);
    }

    /** A failure about the node the spec names. */
    public SyncException(NodeSpec spec, Throwable cause) {
        super(cause);
        this.spec = spec;
    }

    public NodeSpec getNodeSpec() {
        return spec;
    }
}
