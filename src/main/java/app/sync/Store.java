package app.sync;

/**
 * Marks a holder of stored attributes.
 */
public interface Store {
}
