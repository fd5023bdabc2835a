package app.sync;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that provides the layer that stores last run properties in a cache database.
 * Currently, each backup group has its own database.
 */

public class SyncDatabase {

    /**
     * Class logger
     */
    private static final Logger log = LoggerFactory
            .getLogger(SyncDatabase.class);

    /**
     * The backing persistent data storage
     */
    private final DiskCache database;

    /**
     * Lock is used to protect simultaneous operations on the database.
     */

    private final Object lock = new Object();

    /**
     * Creates a new database object.
     */
    public SyncDatabase(File dir, String databaseName) {
        database = new DiskCache(new SyncDatabaseErrorListener(), dir, databaseName,
                new KeyCodec(), new StorageOptions());
    }

    /**
     * Persistently saves a record.
     */
    public void put(String key, SyncRecord record) {
        // Records with an empty key are still stored after the report. The new Exception captures
        // the caller's stack trace.
        if ("".equals(key)) {
            // an empty key is the base folder, which is only reported
            log.error("@jordan base folder added to sync database", new Exception());
        }
        
        // Writes and compaction are serialized on lock. contains and get do not take it.
        synchronized (lock) {
            try {
                database.put(key, record);
                try {
                    database.compactIfNeeded();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            } catch (LockTimeoutException e) {
                // A lock timeout surfaces as an unchecked exception.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Check to see if an entry exists for the given key.
     * 
     * @param key record key
     */

    public boolean contains(String key) {
        return database.contains(key);
    }

    /**
     * Looks up key and returns the associated record
     * 
     * @param key representative key in the database
     * @throws RecordException if the record data is invalid
     */

    public SyncRecord get(String key) throws RecordException {
        return (SyncRecord)database.get(key);
    }

    /**
     * Removes a record from the database.
     * 
     * @param key
     */

    public void remove(String key) {
        synchronized (lock) {
            try {
                database.remove(key);
            } catch (LockTimeoutException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * @param listener to walk through the records in the database
     */

    public void addListener(CacheListener listener) {
        synchronized (lock) {
            // Walks every record under lock, so no put or remove interleaves with the walk.
            database.forEach(listener);
        }
    }

    public void close() {
        database.close();
    }
}
