package app.sync;

/**
 * A record read during compaction, with its journal position.
 */
class CollectedEntry {
    final RawRecord record;
    final long position;

    CollectedEntry(RawRecord record, long position) {
        this.record = record;
        this.position = position;
    }
}
