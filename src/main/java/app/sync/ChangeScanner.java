package app.sync;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The remote pass of a folder sync: walks the SyncDatabase records of the last run and sorts the
 * paths whose device item has a pending change into trashed and relocated ones (ChangeDetector),
 * and lists the records that name no item (NullKeyCollector).
 */
class ChangeScanner {
    private static final Logger log = LoggerFactory.getLogger(ChangeScanner.class);

    private final NodeSpec store;
    private final SyncDatabase database;
    private final PathFilter filter;
    final ArrayList<ChangedItem> trashed = new ArrayList<>();
    final ArrayList<ChangedItem> relocated = new ArrayList<>();
    final ArrayList<String> nullKeys = new ArrayList<>();
    final List<ChangedItem> retries = new ArrayList<>();
    final Map<Object, Exception> errors = new LinkedHashMap<>();

    /** @param store the synced device folder; @param filter the sync's filter, or null */
    ChangeScanner(NodeSpec store, SyncDatabase database, PathFilter filter) {
        this.store = store;
        this.database = database;
        this.filter = filter;
    }

    /** Sorts the synced paths whose items have a change in pending (removed from it as handled). */
    void scan(HashMap<NodeSpec, PendingChange> pending) {
        database.addListener(new ChangeDetector(this, pending, trashed, relocated));
        database.addListener(new NullKeyCollector(this, nullKeys));
    }

    Logger getLog() {
        return log;
    }

    NodeSpec getStore() {
        return store;
    }

    /** The item's path in the synced folder now, or null when it left the folder. */
    String resolvePath(PathMatch match) throws InterruptedException, FilterException {
        String path = match.computeText(false);
        if (path != null && filter != null && !filter.includes(match, path)) {
            throw new FilterException("filtered: " + path);
        }
        return path;
    }

    boolean isTransient(DeviceAccessException error) {
        return error.getCause() instanceof IOException && !isItemDeleted(error);
    }

    boolean isIgnorable(DeviceAccessException error) {
        return error.isIgnorable();
    }

    boolean isItemDeleted(DeviceAccessException error) {
        return error.getCause() instanceof FileNotFoundException;
    }

    void scheduleRetry(ChangedItem item) {
        retries.add(item);
    }

    void recordError(ChangedItem item, DeviceAccessException error) {
        errors.put(item.path, error);
    }

    void recordError(String path, FilterException error) {
        errors.put(path, error);
    }
}
