package app.sync;

/**
 * An item whose settings the program stores, known by its key.
 */
public interface StoredItem {
    /** The key that names the item among all stored items. */
    String getKey();
}
