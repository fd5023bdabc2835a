/*
 * Cursor that walks the journal of a DiskCache from its start position to its end, one entry per
 * next call, exposing the current record's key and value decoded by the cache's codecs. Without a
 * filter it yields records the cache judges valid, or every record when includeAll is set; with a
 * filter it feeds each entry to the filter and yields the filter's pending records as well as
 * entries the index still points at. Errors are reported to the cache's listener and skipped over.
 */
package app.sync;

import lombok.SneakyThrows;

class RecordIterator implements RecordCursor {

    long pos;                // position of next data to be retrieved
    /**
     * Set by next and read by getKey and getValue, so those must follow a next that returned true.
     */
    Record currentRecord;
    RecordFilter filter;
    boolean includeAll;
    
    final DiskCache owner;
    
    public RecordIterator(DiskCache cache, boolean includeAll) {
        owner = cache;
        this.includeAll = includeAll;
        pos = cache.journal.getStartPosition();
        filter = null;
    }
    
    public RecordIterator(DiskCache cache, RecordFilter filter) {
        owner = cache;
        includeAll = false;
        pos = cache.journal.getStartPosition();
        this.filter = filter;
    }
    
    public Object getKey() throws RecordException {
        return owner.keyCodec.decode(currentRecord.getKeyBytes(), 0);
    }
    
    public Object getValue() throws RecordException {
    	return owner.valueCodec.decode(currentRecord.getValue(), 0);
    }
    
    @SneakyThrows
    public boolean next() {
        // Checks and clears the interrupt flag before taking any lock; @SneakyThrows lets the
        // checked InterruptedException escape without a throws clause.
        if(Thread.interrupted()) {
            throw new InterruptedException();
        }
        // The lock manager is released in the finally block however next exits, while the monitor
        // on owner serialises access to the journal.
        owner.lockManager.acquire(true);
        try {

            synchronized (owner) {
                while (true) {
                    try {
                        while (true) {
                            owner.checkOpen();
                            
                            // use a filter?
                            if(filter != null && filter.hasPending()) {
                                // Pending filter output is drained before any further entry is
                                // read.
                                currentRecord = filter.nextPending();
                                return true;
                            }
        
                            // if the EOF has been reached then no more data available
                            if (pos >= owner.journal.getEndPosition()) {
                                if(filter != null) {
                                    // At the end the filter may still hold entries; flushing them
                                    // and looping again returns those before reporting false.
                                    filter.flush();
                                    if(filter.hasPending()) {
                                        continue;
                                    }                            
                                }
                                return false;
                            }                    
        
                            // seek to the new record
                            long lastPos = pos;
                            final int[] lengthOut = new int[1];
                            try {
                                try {
                                    RawRecord entry = owner.journal.readEntry(lengthOut, lastPos);
                                    // pos advances before the entry is examined, so a skipped
                                    // entry is not read again.
                                    pos = owner.journal.nextPosition(lastPos, lengthOut[0]);

                                    if (filter != null) {
                                        // filter the record
                                        byte[] bytes = entry.getKeyBytes();            
                                        int hash = owner.hasher.hashKey(bytes);
                                        long indexLocation = owner.index.lookup(hash);
                                        filter.offer(entry, lastPos, indexLocation);
                                        // Only an entry whose index location equals its own
                                        // position, that is the entry the index currently points
                                        // at, is returned at once; others stay with the filter.
                                        if (indexLocation == lastPos && entry instanceof Record) {
                                            currentRecord = (Record)entry;
                                            return true;
                                        }

                                    } else {
                                        // return the value
                                        try {
                                            if (entry instanceof Record && (owner.isValidEntry(entry, lastPos) || includeAll)) {
                                                currentRecord = (Record)entry;
                                                return true;
                                            }
                                        } catch (EntryLoadException e) {
                                            // ignore this error
                                            owner.listener.onCorruptEntry(e);
                                        }                    
                                    }
                                } catch (RecordDecodeException e) {
                                    // A decode failure skips ahead by the length readEntry
                                    // reported.
                                    owner.listener.onBadEntry(e);
                                    // something is wrong, skip ahead in the index file
                                    pos = owner.journal.nextPosition(lastPos, lengthOut[0]);
                                } catch (RecordSeekException e) {
                                    owner.listener.onSeekFailure(e);
                                    // something is wrong, skip ahead in the index file
                                    pos = owner.journal.alignPosition(lastPos + owner.journal.getBlockSize());
                                } catch (EntryLoadException e) {
                                    owner.listener.onCorruptEntry(e);
                                    // something is wrong, skip ahead in the index file
                                    pos = owner.journal.alignPosition(lastPos + owner.journal.getBlockSize());
                                }
                            } catch (StoreResetException e) {
                                // After clearing the cache the loop continues from the same pos.
                                owner.clear();
                            }
                        }
                    } catch (StaleRecordException e) {
                        // A stale record realigns pos and restarts the outer loop.
                        pos = owner.journal.alignPosition(pos);
                    } catch (LockTimeoutException e) {
                        // Waits up to 15000 ms on the owner's monitor, which releases it for other
                        // threads, then retries from the current pos.
                        owner.wait(15000);
                    }
                }
            }
        } finally {
            owner.lockManager.release();
        }
    }

}
