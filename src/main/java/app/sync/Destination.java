package app.sync;

/**
 * The folder that items are pasted into.
 */
public interface Destination {
    NodeSpec getNodeSpec();
}
