package app.sync;

/**
 * The store's index: for each hash bucket the position of its newest record (-1: empty), and the
 * journal position up to which it holds every record (the raw end).
 */
public interface DataFile {

    long getHead(int bucket);

    /** The same as getHead. */
    long lookup(int bucket);

    /** Makes pos the bucket's newest record, a value record or a removal. */
    void putHead(int bucket, long pos, boolean isRecord);

    /** putHead for a record replayed from the journal; a head never moves back. */
    void register(int bucket, long pos, boolean isRecord);

    long getRawEnd();

    /** Writes the index with the given raw end. */
    void flush(long safeEnd, boolean sync);

    /** flush, closing the file when final. */
    void syncIndex(long end, boolean isFinal);

    /** Sets the raw end and writes the index. */
    void updateEnd(long end);

    /** Sets the raw end and writes the index. */
    void truncate(long end, boolean sync);

    /** Takes records and removals that compaction dropped off the counts. */
    void adjustCounts(int records, int removals);

    /** The share of the journal's records that are still current, 1.0 when it is empty. */
    double getFillRatio();

    int[] getFreeSlots();

    IndexStats getStats();

    String describe(int bucket, long pos);

    /** Empties the index. */
    void clear();

    /** Closes and deletes the index file. */
    void close();
}
