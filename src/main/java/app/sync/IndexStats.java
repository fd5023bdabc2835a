package app.sync;

/**
 * Counts of the store's lookups.
 */
public class IndexStats {
    public int containsCount;
    public int readCount;
}
