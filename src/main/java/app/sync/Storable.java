package app.sync;

/**
 * A node kept in the node store.
 */
public interface Storable {
}
