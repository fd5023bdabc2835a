package app.sync;

import java.util.ArrayList;

/**
* Visits entries during cache compaction and collects them in a list.
* Stops when the size limit is reached to allow incremental compaction.
*/
class EntryCollector implements RecordVisitor {
    long bytesCollected;
    final DiskCache cache;
    private final int maxBytes;
    private final long[] resumeKey;
    private final ArrayList results;

    EntryCollector(DiskCache cache, int sizeLimit, long[] offsetHolder, ArrayList output) {
        this.cache = cache;
        this.maxBytes = sizeLimit;
        this.resumeKey = offsetHolder;
        this.results = output;
        this.bytesCollected = 0L;
    }

    public boolean visit(RawRecord rec, long pos) {
        // The limit is checked before adding, so a batch can overshoot: with limit 100 and 60-byte
        // records, two are taken (120 bytes) and the third becomes the resume point.
        if (bytesCollected > maxBytes) {
            resumeKey[0] = pos;
            return false;
        }
        bytesCollected += rec.getSizeInBytes();
        results.add( new CollectedEntry( rec, pos ) );
        return true;
    }
}
