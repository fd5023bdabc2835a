/*
 * Stores key/value pairs as records appended to a journal of numbered segments, with a hash index
 * mapping each bucket to the position of its newest record; older records in the bucket are
 * reached through each record's previous-position link. Writes encode key and value, append a
 * record and move the bucket head; removals append a RemovalRecord; lookups walk the chain back
 * from the head until the key matches. Entry reads and writes take the ConcurrencyGate before the
 * object monitor, and checkOpen/checkWritable reject calls after close. CacheCompactor calls back
 * into collectEntries, putIfCurrent and markCompacted to move live records out of old segments.
 */
package app.sync;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* Provides a persistent cache implementation. Manages reading, writing, and
* compaction of entries in the disk cache directory.
*/
public class DiskCache implements ObjectCache {
    private static final Logger log = LoggerFactory.getLogger( DiskCache.class );

    /**
     * Held on the cache directory from construction until closeWith releases it.
     */
    private DirectoryLock lock;
    /**
     * Holds bucket heads, fill ratio and counts; nulled on close and during clear.
     */
    protected DataFile index;
    JournalFile journal;
    private boolean useLinkChain;
    final ObjectCodec keyCodec;
    final ObjectCodec valueCodec;
    HashIndexer hasher;
    ConcurrencyGate lockManager;
    private final JournalOptions options;
    StoreErrorListener listener;
    /**
     * Non-null once the cache is closed or abandoned; checkOpen rethrows it on every later call.
     */
    private BenignStoreException closedError;
    /**
     * When set, checkWritable throws it, so writes fail while reads still pass checkOpen.
     */
    private LockTimeoutException failure;
    /**
     * The compaction in progress, if any; set and cleared under the monitor so compactBelow runs
     * at most one at a time.
     */
    private CacheCompactor compactor;
    /**
     * Cleared by finishWrites; compactBelow asserts it is still set and tryReclaim asserts it is
     * not.
     */
    private boolean active;
    /**
     * Passed to CacheCompactor as its batch size, the byte count EntryCollector gathers before
     * stopping a batch.
     */
    private int maxEntrySize;

    public DiskCache(File dir, String name, ObjectCodec keyCodec, ObjectCodec valueCodec) {
        this( new NoOpStoreErrorListener(), dir, name, keyCodec, valueCodec );
    }

    public DiskCache(StoreErrorListener listener, File dir, String name, ObjectCodec keyCodec, ObjectCodec valueCodec) {
        // Defaults: 10 * 1024 * 1024 = 10,485,760 bytes, linked records (linkChain true) and no sync.
        this( new HashIndexer(), listener, dir, name, keyCodec, valueCodec, 10 * 1024 * 1024, true, false );
    }

    public DiskCache(StoreErrorListener listener, File dir, String name, ObjectCodec keyCodec,
                     ObjectCodec valueCodec, int size) {
        this( new HashIndexer(), listener, dir, name, keyCodec, valueCodec, size, true, false );
    }

    public DiskCache(HashIndexer hasher, StoreErrorListener listener, File dir,
                     String name, ObjectCodec keyCodec, ObjectCodec valueCodec, int blockSize, boolean linkChain, boolean sync) {
        // Only checked with assertions enabled: a name such as "cache1" is rejected, "cache"
        // passes.
        assert !Character.isDigit( name.charAt( name.length() - 1 ) ) : "last character must not be a digit";

        final File directory = new File( dir, name );
        // mkdir returns true only when the directory did not exist yet, so initialization runs
        // just for a new cache.
        if (directory.mkdir()) {
            new DirectoryInitializer( dir, name ).initialize( directory );
        }
        this.active = true;
        this.lock = new DirectoryLock( directory );
        this.useLinkChain = linkChain;
        this.listener = listener;
        this.hasher = hasher;
        this.lockManager = new ConcurrencyGate();
        this.options = new JournalOptions( sync );
        this.maxEntrySize = blockSize;
        this.keyCodec = new CodecAdapter( keyCodec );
        this.valueCodec = new CodecAdapter( valueCodec );
        // If openFiles throws, the directory lock is released before the exception leaves the
        // constructor; errors from that release are dropped so the original exception is the one
        // seen.
        boolean ok = false;
        try {
            openFiles( directory, blockSize, options );
            ok = true;
        } finally {
            if (!ok) {
                try {
                    lock.release();
                } catch (FatalStoreException ignored) {
                }
            }
        }
    }

    public void setBlockSize(int blockSize) {
        this.maxEntrySize = blockSize;
    }

    public void finishWrites() {
        this.active = false;
    }

    public void compactIfNeeded() throws InterruptedException {
        // Compaction starts only when the fill ratio is below 0.6.
        compactBelow( 0.6 );
    }

    /**
     * The compactor is created and registered under the monitor, but compact() runs outside it so
     * other threads can read and write meanwhile; a caller arriving while one is registered does
     * nothing.
     */
    public void compactBelow(double threshold) {
        assert this.active;

        CacheCompactor task = null;
        synchronized (this) {
            if (compactor == null) {
                task = prepareCompaction( threshold, maxEntrySize );
                compactor = task;
            }
        }

        if (task != null) {
            try {
                task.compact();
                synchronized (this) {
                    // A cache closed meanwhile keeps the end its close wrote.
                    if (closedError == null) {
                        // After compaction the index end is moved to the journal's current end
                        // position.
                        index.updateEnd( journal.getEndPosition() );
                    }
                }
            } finally {
                synchronized (this) {
                    // Cleared in finally so a failed compaction does not block later ones.
                    compactor = null;
                }
            }
        }
    }

    /**
     * Returns null when the fill ratio is already at or above the threshold, e.g. ratio 0.7 with
     * threshold 0.6, which makes compactBelow skip the work.
     */
    private synchronized CacheCompactor prepareCompaction(double threshold, int maxEntrySize) {
        checkWritable();
        if (getFillRatio() < threshold) {
            return new CacheCompactor( listener, this, threshold, maxEntrySize );
        } else {
            return null;
        }
    }

    /**
     * Both files come from one PersistentStore: its index becomes the journal and its data file
     * the hash index; clear() calls this again after releasing the current files.
     */
    private void openFiles(File dir, long blockSize, JournalOptions options) {
        PersistentStore store = new PersistentStore( listener, hasher, dir, blockSize, options );
        this.journal = store.getIndex();
        this.index = store.getDataFile();
    }

    /**
     * Reads one batch of a segment starting at pos[0] under the gate and the monitor; the
     * EntryCollector stops once it has gathered more than batchSize bytes and stores the position
     * to resume from in pos[0].
     */
    Collection collectEntries(StoreErrorListener listener, int fileNo, long[] pos,
                                     int batchSize) {
        lockManager.acquire( false );
        try {
            synchronized (this) {
                ArrayList entries = new ArrayList();
                try {
                    long begin = pos[0];
                    // stays -1 unless the collector stores a position to resume from
                    pos[0] = -1;

                    journal.collect( fileNo, begin, listener, new EntryCollector(
                            this, batchSize, pos, entries ) );

                } catch (StoreOpenException ex) {
                    throw new RuntimeException( ex );
                }
                return entries;
            }
        } finally {
            lockManager.release();
        }
    }

    /**
     * Rewrites a compacted record at the journal's end only if isValidEntry finds it still live,
     * so a key overwritten or removed since then is not brought back.
     */
    boolean putIfCurrent(Record rec, long pos) {
        lockManager.acquire( false );
        try {
            synchronized (this) {
                checkWritable();
                if (isValidEntry( (RawRecord) rec, pos )) {
                    rec.prepareWrite();
                    writeEntry( rec.getKey(), rec.getValue() );
                    return true;
                } else {
                    return false;
                }
            }
        } finally {
            lockManager.release();
        }
    }

    /**
     * Compares pos with the bucket head: equal means the record is the head; greater means the
     * index never pointed at it, so the head is repaired; smaller means the chain from the head is
     * walked back, returning false if a newer record with the same key comes first and true on
     * reaching pos.
     */
    boolean isValidEntry(RawRecord rec, long pos) {
        byte[] key = rec.getKey();
        int indexNum = hasher.hashIndex( key );
        long prevPtr = index.getHead( indexNum );
        if (pos == prevPtr) {
            // Entry is the current head of its chain
            return true;
        } else if (pos > prevPtr) {
            log.error( "Unreferenced entry found at " + pos + " while iteratiing through "
                    + this + " with index " + index.describe( indexNum, pos ) );
            // Repair:
            index.putHead( indexNum, pos, rec instanceof Record );
            return true;
        } else {
            try {
                long searchPtr = prevPtr;
                while (true) {
                    try {
                        rec = journal.readRecord( searchPtr );
                        if (rec.keyEquals( key )) {
                            // A newer entry with the same key exists
                            return false;
                        }
                        long prevPos = rec.getPrevPosition();
                        if (prevPos == pos) {
                            return true;
                        }
                        // Chain positions strictly decrease, so dropping below pos without meeting
                        // it means pos is not on the chain, e.g. head 900 linking to 400 while pos
                        // is 500.
                        if (prevPos <= pos) {
                            throw new RuntimeException( pos + ", " + prevPos );
                        }
                        searchPtr = prevPos;
                    } catch (StaleRecordException re) {
                        listener.onBadEntry(
                                new EntryLoadException( "Entry " + Arrays.toString( key )
                                        + " at pos " + pos + " is not in link chain" ) );
                        return true;
                    } catch (RecordSeekException ex) {
                        listener.onSeekFailure( ex );
                        return true;
                    }
                }
            } catch (StoreResetException ex) {
                // A reset clears the whole store and the entry is reported as valid.
                try {
                    clear();
                } catch (BenignStoreException ce) {
                    throw new RuntimeException( ce );
                } catch (LockTimeoutException lte) {
                    throw new RuntimeException( lte );
                }
                return true;
            }
        }
    }

    @Override
    public void put(Object key, Object value) {
        writeEntry( keyCodec.encode( key ), valueCodec.encode( value ) );
    }

    /**
     * Each new record links to the bucket's previous head, so one chain holds every older record
     * of all keys hashing to that bucket; the head then moves to the appended offset.
     */
    private void writeEntry(byte[] key, byte[] data) {
        lockManager.acquire( true );
        try {
            synchronized (this) {
                checkWritable();

                int indexNum = hasher.hashIndex( key );
                long prevPtr = index.getHead( indexNum );
                RawRecord rec = newEntry( key, data, prevPtr );

                try {
                    long newOffset = journal.append( rec );
                    index.putHead( indexNum, newOffset, rec instanceof Record );
                } catch (RecordSeekException ex) {
                    throw new RuntimeException( ex );
                } catch (StaleRecordException ex) {
                    throw new RuntimeException( ex );
                }
            }
        } finally {
            lockManager.release();
        }
    }

    private RawRecord newEntry(byte[] key, byte[] value, long prevPos) {
        return useLinkChain ?
                new LinkedRecord( key, value, prevPos ) :
                new Record( key, value, prevPos );
    }

    @Override
    public boolean contains(Object key) {
        lockManager.acquire( true );
        try {
            synchronized (this) {
                checkOpen();
                Record rec = lookupEntry( key );
                // Counts a containsCount on top of the readCount that lookupEntry adds.
                getStats().containsCount++;
                return rec != null;
            }
        } finally {
            lockManager.release();
        }
    }

    /**
     * Checks whether the head entry for the given key lies at or after the
     * journal's end position.
     */
    public boolean isRecent(Object key) {
        lockManager.acquire( true );
        try {
            synchronized (this) {
                checkOpen();
                byte[] encoded = keyCodec.encode( key );
                int indexNum = hasher.hashIndex( encoded );
                long pos = index.getHead( indexNum );
                // A head at or beyond the end position last recorded through updateEnd counts as
                // recent.
                return pos >= journal.getEndPosition();
            }
        } finally {
            lockManager.release();
        }
    }

    @Override
    public Object get(Object key) throws RecordException {
        Record rec = lookupEntry( key );
        // A missing key and a key whose newest record is a removal both yield null.
        return rec == null ? null : valueCodec.decode( rec.getValue(), 0 );
    }

    /**
     * Head -1 marks an empty bucket. Otherwise findEntry walks the chain, and a RemovalRecord
     * match means the key was removed. A seek failure goes to the listener, and if it signals a
     * reset the store is cleared; both paths return null.
     */
    private Record lookupEntry(Object key) {
        lockManager.acquire( true );
        try {
            synchronized (this) {
                checkOpen();
                getStats().readCount++;
                byte[] encoded = keyCodec.encode( key );
                int hash = hasher.hashIndex( encoded );
                long headPos = index.getHead( hash );
                if (headPos == -1) {
                    return null;
                }
                try {
                    RawRecord rec = findEntry( headPos, encoded );
                    return rec instanceof RemovalRecord ? null : (Record) rec;
                } catch (RecordSeekException ex) {
                    try {
                        listener.onSeekFailure( ex );
                    } catch (StoreResetException ex2) {
                        try {
                            clear();
                        } catch (LockTimeoutException e) {

                        }
                    }
                }
                return null;
            }
        } finally {
            lockManager.release();
        }
    }

    private RawRecord findEntry(long pos, byte[] key) {
        try {
            try {
                // guards against cycles in the link chain
                int remaining = 1000;
                while (true) {
                    try {
                        if (--remaining == 0) {
                            String msg = "First: Recursion of unreasonable depth: " +
                                    pos + " quickbase path: " + journal.getFile() + " size: " + getSize() + " @kwalden";
                            log.error(msg);
                        }
                        if (remaining <= -1000) {
                            String msg = "Second: Recursion of unreasonable depth: " +
                                    pos + " quickbase path: " + journal.getFile() + " size: " + getSize() + " @kwalden";
                            log.error(msg);
                            listener.onCorruptEntry( new EntryLoadException( msg ));
                            return null;
                        }
                        RawRecord rec = journal.readRecord( pos );
                        if (rec.keyEquals( key )) {
                            return rec;
                        }
                        long prevPos = rec.getPrevPosition();
                        if (prevPos == -1L) {
                            return null;
                        }
                        // Links must point strictly backwards; one to an equal or later position
                        // is treated as corruption.
                        if (prevPos >= pos) {
                            throw new EntryLoadException( "Prev pos was after pos: "
                                    + (prevPos) + ", " + pos );
                        }
                        pos = prevPos;
                    } catch (StaleRecordException re) {
                        // A stale record ends the walk with null, as reaching the chain's start
                        // (-1) does.
                        break;
                    }
                }
            } catch (EntryLoadException lce) {
                // Corruption is reported and null returned; a reset from the listener clears the
                // store.
                listener.onCorruptEntry( lce );
            }
        } catch (StoreResetException ex) {
            try {
                clear();
            } catch (LockTimeoutException e) {

            }
        }
        return null;
    }

    /**
     * Appends a RemovalRecord that becomes the new head and shadows older records of the key;
     * nothing is written when the bucket is empty (head -1).
     */
    public void remove(Object key) {
        lockManager.acquire( true );
        try {
            synchronized (this) {
                checkWritable();
                byte[] encoded = keyCodec.encode( key );
                int i = hasher.hashIndex( encoded );
                long prevPos = index.getHead( i );
                if (prevPos != -1) {
                    try {
                        RemovalRecord rm = new RemovalRecord( encoded, prevPos );
                        long newPos = journal.append( rm );
                        index.putHead( i, newPos, false );
                    } catch (RecordSeekException ex) {
                        throw new RuntimeException( ex );
                    } catch (StaleRecordException ex) {
                        throw new RuntimeException( ex );
                    }
                }
            }
        } finally {
            lockManager.release();
        }
    }

    @Override
    public void forEach(CacheListener listener) {
        iterate( listener, false );
    }

    /**
     * verifyChecksums picks a RecordIterator with a RecordFilter, otherwise one built with false.
     * Read failures per entry go to the store's listener and iteration continues; a lock timeout
     * or StoreOpenException, such as the one AbortingVisitor throws, ends iteration silently.
     */
    public void iterate(CacheListener listener, boolean verifyChecksums) {
        RecordCursor iterator = verifyChecksums ? new RecordIterator( this,
                new RecordFilter() ) : new RecordIterator( this, false );
        try {
            int count = 0;
            while (iterator.next()) {
                count++;

                try {
                    listener.accept( iterator.getKey(), iterator.getValue() );
                } catch (RecordException re) {
                    try {
                        this.listener.onReadFailure( re );
                    } catch (StoreResetException irre) {
                        clear();
                    }

                }
            }
        } catch (LockTimeoutException lte) {

        } catch (StoreOpenException oe) {

        }
    }

    /**
     * After close, every call fails with the stored closedError.
     */
    protected void checkOpen() {
        if (closedError != null) {
            throw closedError;
        }
        assert index != null;
    }

    protected void checkWritable() {
        checkOpen();
        if (failure != null) {
            throw failure;
        }
    }

    public void close() {
        BenignStoreException ex = new BenignStoreException( "Closed by user" );
        closeWith( ex );
    }

    /**
     * Takes the journal's last position before closing it and syncs the index with it. Errors from
     * each step are ignored so the lock is still released and the fields nulled; closedError is
     * set last, so later calls fail in checkOpen.
     */
    private synchronized void closeWith(StoreException ex) {
        try {
            if (journal != null) {
                long pos = journal.getLastPosition();
                journal.close();
                index.syncIndex( pos, true );
            }
        } catch (FatalStoreException ne) {

        }

        try {
            // Released last, so no other opener reads the files before they are written.
            if (lock != null) {
                lock.release();
            }
        } catch (FatalStoreException ne) {

        }

        lock = null;
        index = null;
        journal = null;

        closedError = BenignStoreException.wrap( ex );
    }

    public synchronized int[] getFreeSlots() {
        checkOpen();
        return index.getFreeSlots();
    }

    public IndexStats getStats() {
        return index.getStats();
    }

    public synchronized long getSize() {
        checkOpen();
        return journal.getSize();
    }

    /**
     * Reopens the store in place: the journal's file and block size are kept, both files released
     * and openFiles called again with them.
     */
    public synchronized void clear() {
        checkWritable();
        File path = journal.getFile();
        long blockSize = journal.getBlockSize();
        assert index != null;
        releaseFiles();
        openFiles( path, blockSize, options );
        checkWritable();
    }

    /**
     * Only valid after finishWrites; when the journal gives back a segment the index end follows
     * the new end position.
     */
    public synchronized boolean tryReclaim() {
        assert !this.active;

        checkWritable();
        boolean shrunk = journal.reclaimSegment();
        if (shrunk) {
            index.updateEnd( journal.getEndPosition() );
        }
        return shrunk;
    }

    private synchronized File releaseFiles() {
        index.close();
        index = null;
        File file = journal.closeAndGetFile();
        journal = null;
        return file;
    }

    /**
     * releaseFiles nulls journal first, so closeWith skips its journal step and only releases the
     * lock before the file is deleted.
     */
    public synchronized void abandon() {
        File path = releaseFiles();
        BenignStoreException lce = new BenignStoreException( "Abandoned by user" );
        closeWith( lce );
        deleteFile( path );
    }

    /**
     * Opens the directory's journal under its lock and closes it again, then deletes the directory
     * once the lock is released.
     */
    public static void deleteCache(File dir, String name) {
        File directory = new File( dir, name );
        DirectoryLock lk = new DirectoryLock( directory );
        try {
            RandomAccessDataFile.prepareFile( directory );
            new JournalFile( directory, 10 * 1024 * 1024, new JournalOptions( false ), 0 )
                    .closeAndGetFile();

        } catch (CorruptIndexException e) {
            throw new RuntimeException( e );
        } finally {
            lk.release();
        }

        deleteFile( directory );
    }



    private static void deleteFile(File file) {
        // delete can fail because the file is already gone; only a file that still exists
        // afterwards is logged.
        if (!file.delete() && file.exists()) {
            log.warn( "Could not delete " + file );
        }
    }

    synchronized int firstSegment() {
        checkOpen();
        return journal.firstSegment();
    }

    public synchronized int lastSegment() {
        checkOpen();
        return journal.lastSegment();
    }

    /**
     * Drops the compacted segment, shifts the index counts by the live and removed totals and
     * syncs the index at the journal's next position with the flag false, unlike closeWith.
     */
    synchronized void markCompacted(int fileNo, int added, int removed) {
        checkOpen();
        journal.removeSegment( fileNo );
        index.adjustCounts( added, removed );
        index.syncIndex( journal.getNextPosition(), false );
    }

    public synchronized double getFillRatio() {
        checkOpen();
        return index.getFillRatio();
    }

    /**
     * AbortingVisitor sets result[0] and throws StoreOpenException on the first entry, which
     * iterate swallows, so the walk stops after one entry; an empty cache leaves false.
     */
    public boolean hasEntries() {
        try {
            final boolean[] result = new boolean[1];
            forEach( new AbortingVisitor( this, result ) );
            return result[0];
        } catch (FatalStoreException abe) {
            return false;
        }
    }

    public synchronized boolean hasData() {
        checkOpen();
        return journal.hasData();
    }
}
