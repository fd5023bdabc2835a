/*
 * Walks the journal's segments oldest first and rewrites every still-current record through
 * DiskCache.putIfCurrent, so each handled segment can then be dropped with markCompacted. Each
 * segment is read in batches through collectEntries, which passes a resume position back in a
 * one-element array until the segment is exhausted. The walk stops once the store's fill ratio
 * reaches the threshold, and a store reset clears the whole cache instead. Lock timeouts are
 * retried after a one-minute sleep, and checked exceptions leave compact() unchecked through
 * sneakyThrow.
 */
package app.sync;

import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheCompactor {
    private static final Logger log = LoggerFactory.getLogger( CacheCompactor.class );

    private DiskCache store;
    private StoreErrorListener listener;
    private double threshold;
    private int batchSize;

    public CacheCompactor(StoreErrorListener listener, DiskCache store, double threshold, int batchSize)
    {
        this.store = store;
        this.listener = listener;
        this.threshold = threshold;
        this.batchSize = batchSize;
    }

    public void compact() {
        try {
            int firstFile = store.firstSegment();
            int lastFile = store.lastSegment();
            try {
                try {
                    // The upper bound is exclusive, so the segment returned by lastSegment() is
                    // never compacted; with firstFile 3 and lastFile 6 only segments 3, 4 and 5
                    // are visited.
                    for (int fileNo = firstFile; fileNo < lastFile; fileNo++) {
                        // Rechecked before each segment because every rewrite and markCompacted
                        // changes the ratio; once it reaches the threshold the remaining segments
                        // are left alone.
                        if (store.getFillRatio() >= threshold) {
                            break;
                        }
                        int obsoleteEntries = 0;
                        int liveCount = 0;
                        int removedEntries = 0;
                        int linkedCount = 0;
                        try {
                            // pos carries the resume position between batches: it starts at 0,
                            // collectEntries sets it to -1 and the collector overwrites it only
                            // when its byte limit is hit, so the loop ends after the batch that
                            // reaches the segment's end.
                            long[] pos = new long[1];
                            while (pos[0] != -1) {
                                Collection entries = store.collectEntries(listener, fileNo,
                                        pos, batchSize);
                                Iterator iterator = entries.iterator();
                                while (iterator.hasNext()) {
                                    CollectedEntry collected = (CollectedEntry) iterator.next();
                                    // The same entry is retried until it is handled without a
                                    // LockTimeoutException, sleeping one minute between attempts.
                                    while (true) {
                                        try {
                                            if (collected.record instanceof RemovalRecord) {
                                                // removed entries are always obsolete
                                                removedEntries++;
                                                obsoleteEntries++;
                                            } else {
                                                liveCount++;
                                                // putIfCurrent rewrites the record at the journal's
                                                // end only while it is still the live version of its
                                                // key; false means a newer record shadows it, so it
                                                // counts as obsolete.
                                                if (!store.putIfCurrent( (Record) collected.record, collected.position )) {
                                                    obsoleteEntries++;
                                                }
                                            }

                                            if (collected.record.getPrevPosition() >= 0) {
                                                linkedCount++;
                                            }
                                            break;
                                        } catch (LockTimeoutException ex) {
                                            // Try again in About one minute
                                            Thread.sleep(60000);
                                        }
                                    }
                                }
                            }
                            // Only after every batch of the segment is handled is the segment
                            // removed and the index counts adjusted by the live and removed
                            // totals.
                            store.markCompacted(fileNo, liveCount, removedEntries);

                            log.info("Compacted file " + fileNo + " and found " + obsoleteEntries
                                    + " obsolete entries of " + (removedEntries + liveCount));

                            // Thread.interrupted clears the flag; the interruption becomes an
                            // InterruptedException that reaches the caller through sneakyThrow.
                            if (Thread.interrupted()) {
                                throw new InterruptedException();
                            }
                        } catch (RecordSeekException e) {
                            // A seek failure skips this segment without markCompacted, so it stays
                            // in the journal and the loop moves on to the next one.
                            log.warn("Skipping file " + fileNo, e);
                        } catch (EntryLoadException e) {
                            // A corrupt entry is reported to the listener and the segment likewise
                            // stays unmarked.
                            listener.onCorruptEntry(e);
                        }
                    }
                } catch (StoreResetException e) {
                    // A reset ends the segment walk and clears the whole store, retrying clear()
                    // every minute while it times out on the lock.
                    while (true) {
                        try {
                            store.clear();
                            break;
                        } catch (LockTimeoutException lte) {
                            // About one minute delay, allow other threads to come
                            // off
                            Thread.sleep(60000);
                        }
                    }
                }
            } catch (BenignStoreException e) {
                // A BenignStoreException, such as the closedError that checkOpen throws on a
                // closed cache, ends compaction quietly.
                return;
            }
        } catch (Throwable t) {
            // Checked exceptions such as InterruptedException are passed on undeclared
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable is rethrown unchanged while the
        // compiler sees no checked exception; the RuntimeException return type only lets callers
        // write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
