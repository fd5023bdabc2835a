package app.sync;

/**
 * A reference to a stored item, such as one that was copied.
 */
public interface ItemRef {
    NodeSpec getNodeSpec();

    String getName();
}
