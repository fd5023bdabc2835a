/*
 * Each run reloads the filter, applies device-side moves and deletions, walks the local and device
 * trees together name by name, and then drops the record of any path the walk did not reach. The
 * walk compares each file with its record: a new local size or time, or a new device time, marks
 * that side changed, and the record then decides between copying, deleting and keeping both
 * copies. A record is written only after a transfer succeeds, so a skipped or failed transfer
 * leaves the path changed for the next run. isSynced tells other code whether a local file is as
 * this task last left it.
 */
package app.sync;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The two-way sync of a folder: keeps the element's local folder and its device folder alike. The
 * SyncDatabase holds each synced path's record of the last run (local size and time, the device
 * file's time as its version, the item's spec), which tells a new file from one deleted on the
 * other side. Device moves and deletions are first sorted by change detection (ChangeScanner) and
 * followed locally. A file changed on both sides keeps the device's copy under its name and the
 * local copy under the next free name (FileName.nextName), as a download does on a name conflict.
 */
public class FolderSyncTask extends PrimarySyncTask {
    /**
     * Keyed by the path relative to the source folder with '/' separators, such as docs/a.txt;
     * folders get records too.
     */
    private final SyncDatabase database;
    /**
     * Rebuilt at the start of each run; volatile so getFilter on another thread sees the newest
     * one.
     */
    private volatile FilterMatcher matcher;
    /** The path a download is writing, or null. */
    private volatile String downloading;

    public FolderSyncTask(SyncElement element, SyncDatabase database, SyncOptions options) throws SyncSetupException, UnsupportedFilterException {
        super(element, options);
        this.database = database;
        matcher = FilterMatcherFactory.create(element.getSourcePath(), element.getFilter());
    }

    /** Tells the status line that the sync runs, and then the folder's status and the status line that it ended or failed. */
    protected SyncStatus doSync() throws InterruptedException {
        BackupInfo info = SyncRuntime.getDefault().getBackupSettings().getInfo(element.getSourcePath());
        EventBus.getDefault().fire(AppEvent.SYNC_STARTED, this, info);
        try {
            SyncStatus result = syncOnce();
            BackupMonitor.getInstance().publish(info, null);
            return result;
        } catch (DeviceAccessException e) {
            // Only DeviceAccessException is published as a failure; an interrupt or any other
            // exception leaves without a publish.
            BackupMonitor.getInstance().publish(info, e);
            throw e;
        }
    }

    private SyncStatus syncOnce() throws InterruptedException {
        try {
            // Each run takes the filter saved last.
            matcher = FilterMatcherFactory.create(element.getSourcePath(), element.getFilter());
        } catch (UnsupportedFilterException e) {
            // A filter that no longer parses fails the run as a device access error, which doSync
            // publishes.
            throw new DeviceAccessException(e);
        }
        File local = new File(element.getSourcePath());
        RemoteFolder remote;
        try {
            remote = element.getTarget();
        } catch (FileNotFoundException e) {
            throw new DeviceAccessException(e);
        } catch (FilterException e) {
            throw new DeviceAccessException(e);
        }
        // A first run starts from an empty local folder rather than a missing one.
        local.mkdirs();
        SyncStatus result = new SyncStatus();
        // Moves and deletions are applied before the walk, so the walk finds a moved file already
        // recorded at its new path instead of a deletion plus a new file.
        followDeviceChanges(local, remote, result);
        Set<String> seen = new HashSet<String>();
        syncFolder(local, remote, "", result, seen);
        // keys("") yields every record; those not seen belong to paths gone from both sides or now
        // excluded by the filter.
        for (String key : keys("")) {
            if (!seen.contains(key)) {
                database.remove(key);
            }
        }
        result.setTotal(result.getNames().size());
        result.setComplete(true);
        return result;
    }

    /**
     * Gives each recorded file that left its path on the device a pending change: its item now
     * stands at the unrecorded path of a file with the same size and time (moved), when that file
     * and the record match no other, or nowhere (deleted; the file is then new). Change detection
     * sorts them; a moved file is moved locally, a deleted one deleted unless it changed locally
     * since the last run. Files the filter excludes are left alone.
     */
    private void followDeviceChanges(File local, RemoteFolder remote, SyncStatus result) throws InterruptedException {
        Map<String, DeviceItem> files = new HashMap<String, DeviceItem>();
        listFiles(new DeviceFolder(remote), "", files);
        final Map<String, SyncRecord> records = new HashMap<String, SyncRecord>();
        // Relies on addListener calling accept once per stored record before it returns, as keys
        // does, to copy the database into records.
        database.addListener(new CacheListener<String, SyncRecord>() {
            public void accept(String path, SyncRecord record) {
                records.put(path, record);
            }
        });
        NodeSpec store = element.getNode().getFolder().getRootId();
        Map<String, String> moves = new HashMap<String, String>();
        Map<String, Integer> matches = new HashMap<String, Integer>();
        for (Map.Entry<String, SyncRecord> entry : records.entrySet()) {
            SyncRecord record = entry.getValue();
            // Candidates are records with a spec whose path no longer holds a device file and that
            // the filter includes; folder records never have a device file entry in files.
            if (record.getSpec() == null || files.containsKey(entry.getKey())
                    || !matcher.isIncluded(new File(local, entry.getKey()), entry.getKey())) {
                continue;
            }
            List<String> found = new ArrayList<String>();
            for (Map.Entry<String, DeviceItem> file : files.entrySet()) {
                // A possible new path is an unrecorded device file with the record's local size
                // and its recorded device time; matches counts how many records picked each path.
                if (!records.containsKey(file.getKey())
                        && file.getValue().getSize() == record.size && file.getValue().getModifiedTime() == record.version) {
                    found.add(file.getKey());
                    matches.merge(file.getKey(), 1, Integer::sum);
                }
            }
            moves.put(entry.getKey(), found.size() == 1 ? found.get(0) : null);
        }
        HashMap<NodeSpec, PendingChange> pending = new HashMap<NodeSpec, PendingChange>();
        for (Map.Entry<String, String> move : moves.entrySet()) {
            SyncRecord record = records.get(move.getKey());
            // A move needs exactly one path found and no other record finding it. Example: a.txt
            // and b.txt, both recorded with size 10 and version 500, vanish and one new c.txt of
            // size 10 and time 500 appears; each finds c.txt, its count is 2, so both are taken as
            // deleted.
            String moved = move.getValue() != null && matches.get(move.getValue()) == 1 ? move.getValue() : null;
            ItemRegistry.getInstance().register(store.getId(), record.getSpec(), new SyncedItem(moved, record));
            pending.put(record.getSpec(), new PendingChange(record.version));
        }
        if (pending.isEmpty()) {
            return;
        }
        ChangeScanner scanner = new ChangeScanner(store, database, getFilter());
        scanner.scan(pending);
        // Trashed entries give the old paths; an item also relocated takes its new path from
        // there, and the rest are deletions.
        Map<PathMatch, String> oldPaths = new HashMap<PathMatch, String>();
        for (ChangedItem item : scanner.trashed) {
            oldPaths.put(item.match, item.path);
        }
        for (ChangedItem item : scanner.relocated) {
            String from = oldPaths.remove(item.match);
            // A relocated item with no trashed entry has no old path and is left to the walk.
            if (from == null) {
                continue;
            }
            File source = new File(local, from);
            File target = new File(local, item.path);
            SyncRecord old = ((SyncedItem) item.match).record;
            // The local file is moved only if it is still there and the new path is free; the new
            // record keeps the version and spec but takes the local size and time after the
            // rename.
            if (source.isFile() && !target.exists()) {
                target.getParentFile().mkdirs();
                source.renameTo(target);
                database.put(item.path, new SyncRecord(target.length(), target.lastModified(), old.version, old.getSpec()));
                result.getNames().add(item.path);
            }
            // The old record goes in every case, so when nothing moved the walk treats both paths
            // afresh.
            database.remove(from);
        }
        for (Map.Entry<PathMatch, String> item : oldPaths.entrySet()) {
            File file = new File(local, item.getValue());
            SyncRecord record = ((SyncedItem) item.getKey()).record;
            // A file changed locally since the last run is kept; with its record gone the walk
            // sees it as new and uploads it.
            if (file.isFile() && file.length() == record.size && file.lastModified() == record.mtime) {
                file.delete();
                result.getNames().add(item.getValue());
            }
            database.remove(item.getValue());
        }
    }

    private void syncFolder(File local, RemoteFolder remote, String prefix, SyncStatus result, Set<String> seen)
            throws InterruptedException {
        Map<String, DeviceItem> remoteItems = new HashMap<String, DeviceItem>();
        for (Object entry : new DeviceFolder(remote).listEntries(true)) {
            remoteItems.put(((DeviceItem) entry).getKey(), (DeviceItem) entry);
        }
        // Names from both sides in sorted order; local.list() returns null when the folder cannot
        // be listed, and that counts as empty.
        TreeSet<String> names = new TreeSet<String>(remoteItems.keySet());
        String[] localNames = local.list();
        for (String name : localNames == null ? new String[0] : localNames) {
            names.add(name);
        }
        for (String name : names) {
            if (isAborted()) {
                throw new InterruptedException();
            }
            String key = prefix + name;
            File file = new File(local, name);
            // An excluded name is not marked seen, so syncOnce drops its record after the walk.
            if (!matcher.isIncluded(file, key)) {
                continue;
            }
            seen.add(key);
            DeviceItem item = remoteItems.get(name);
            SyncRecord record = record(key);
            boolean remoteDir = item instanceof DeviceFolder;
            // A folder on either side, unless the local side holds a file. With a record, a folder
            // missing on one side was deleted there and is deleted on the other; without one, it
            // is new and created where it is missing.
            if (file.isDirectory() || (!file.exists() && remoteDir)) {
                if (item == null && record != null) {
                    deleteLocal(file, key, result);
                    continue;
                }
                if (!file.exists() && record != null) {
                    remote.deleteItems(null, item.node);
                    removeRecords(key);
                    result.getNames().add(key);
                    continue;
                }
                if (item == null) {
                    item = DeviceItem.of((RemoteNode) remote.createSubfolder(NodeId.of(FileName.forName(name))));
                    result.getNames().add(key);
                } else if (!file.exists()) {
                    file.mkdirs();
                    result.getNames().add(key);
                }
                // Only the presence of a folder's record matters: it tells a deleted folder from a
                // new one on the next run.
                database.put(key, new SyncRecord(0, 0, 0));
                syncFolder(file, ((DeviceFolder) item).getFolder(), key + "/", result, seen);
                continue;
            }
            // A side counts as changed when there is no record or its state differs from it: local
            // size or time, or the device time kept as version.
            boolean localChanged = file.exists()
                    && (record == null || file.length() != record.size || file.lastModified() != record.mtime);
            boolean remoteChanged = item != null && (record == null || item.getModifiedTime() != record.version);
            // Missing on the device: a file unchanged since recorded was deleted there and is
            // deleted here; a new or locally changed file is uploaded.
            if (item == null) {
                if (record != null) {
                    if (!localChanged) {
                        file.delete();
                        database.remove(key);
                        result.getNames().add(key);
                        continue;
                    }
                }
                upload(remote, file, key, result);
            } else if (!file.exists()) {
                if (record != null && !remoteChanged) {
                    remote.deleteItems(null, item.node);
                    database.remove(key);
                    result.getNames().add(key);
                    continue;
                }
                download(remote, item, file, key, result);
            } else if (localChanged && remoteChanged) {
                // On a first run a file already alike on both sides by size and time is only
                // recorded, not treated as a conflict.
                if (record == null && file.length() == item.getSize() && item.matchesTime(file.lastModified())) {
                    put(remote, file, key);
                    continue;
                }
                // Conflict: the local copy takes the next free name, the device copy is downloaded
                // under the original name, and the renamed copy is uploaded and marked seen so
                // pruning keeps its new record.
                File copy = new File(local, FileName.forName(name).nextName().getName());
                file.renameTo(copy);
                download(remote, item, file, key, result);
                upload(remote, copy, prefix + copy.getName(), result);
                seen.add(prefix + copy.getName());
            } else if (localChanged) {
                upload(remote, file, key, result);
            } else if (remoteChanged) {
                download(remote, item, file, key, result);
            }
        }
    }

    private void upload(RemoteFolder remote, File file, String key, SyncStatus result) throws InterruptedException {
        // With uploads off nothing is recorded, so the file still counts as changed next run;
        // download works the same way.
        if (!options.isUpload()) {
            return;
        }
        markInProgress(key);
        FileUploadSource source = new FileUploadSource(file);
        try {
            remote.uploadFile(source, FileName.forName(file.getName()), DeviceFolder.UPLOAD, true);
        } catch (AuthenticationException e) {
            throw new DeviceAccessException(e);
        } finally {
            source.dispose();
        }
        // Written only after a successful upload, taking the device file's new date as version.
        put(remote, file, key);
        result.getNames().add(key);
    }

    private void download(RemoteFolder remote, DeviceItem item, File file, String key, SyncStatus result) {
        if (!options.isDownload()) {
            return;
        }
        markInProgress(key);
        // While set, isSynced reports the file being written as synced although its size and time
        // match no record yet.
        downloading = key;
        try (InputStream in = ((RemoteFile) item.node).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            put(remote, file, key);
        } catch (IOException e) {
            throw new DeviceAccessException(e);
        } finally {
            // Cleared even when the copy fails, so a failed download is not reported as synced
            // afterwards.
            downloading = null;
        }
        result.getNames().add(key);
    }

    /** The file being downloaded, or one as the last run recorded it. */
    public boolean isSynced(File file) {
        // Built the same way as the walk's keys: source /data/sync and file /data/sync/docs/a.txt
        // give docs/a.txt.
        String key = new File(element.getSourcePath()).toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
        if (key.equals(downloading)) {
            return true;
        }
        SyncRecord record = record(key);
        return record != null && file.isFile() && file.length() == record.size && file.lastModified() == record.mtime;
    }

    /** The file (and through it its folders) is in progress in the folder's status until the run ends. */
    private void markInProgress(String key) {
        BackupInfo info = SyncRuntime.getDefault().getBackupSettings().getInfo(element.getSourcePath());
        // Nothing is marked without a backup status or a settings entry for the source path.
        if (getBackupStatus() != null && info != null) {
            getBackupStatus().markInProgress(key, info);
        }
    }

    /** Records the file as synced with the device file of its name as it is now. */
    private void put(RemoteFolder remote, File file, String key) {
        // Reads the device file again by name so the version is its date after the transfer.
        RemoteNode node = (RemoteNode) remote.findChild(FileName.forName(file.getName()));
        // The spec id is the key's hash as an unsigned 32-bit value (a hash of -1 gives
        // 4294967295), and its second part is the local time, so each local change gives the file
        // a new spec.
        database.put(key, new SyncRecord(file.length(), file.lastModified(), node.getModificationDate(),
                new NodeSpec((byte) 2, key.hashCode() & 0xffffffffL, file.lastModified())));
    }

    private void deleteLocal(File file, String key, SyncStatus result) {
        try {
            // Reverse path order puts every entry after everything below it, so contents are
            // deleted before their folder.
            Files.walk(file.toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            throw new DeviceAccessException(e);
        }
        removeRecords(key);
        result.getNames().add(key);
    }

    private void removeRecords(String key) {
        database.remove(key);
        // The trailing slash keeps folder a from dropping the records of a sibling such as ab.
        for (String below : keys(key + "/")) {
            database.remove(below);
        }
    }

    private SyncRecord record(String key) {
        try {
            // A record that cannot be read counts as absent, so that side is taken as changed.
            return database.contains(key) ? database.get(key) : null;
        } catch (RecordException e) {
            return null;
        }
    }

    /** The recorded paths that start with prefix. */
    private ArrayList<String> keys(final String prefix) {
        final ArrayList<String> keys = new ArrayList<String>();
        database.addListener(new CacheListener<String, SyncRecord>() {
            public void accept(String key, SyncRecord record) {
                if (key.startsWith(prefix)) {
                    keys.add(key);
                }
            }
        });
        return keys;
    }

    private void listFiles(DeviceFolder folder, String prefix, Map<String, DeviceItem> files) {
        // Only files are entered; folders contribute their names, joined by '/', to the paths
        // below them.
        for (Object entry : folder.listEntries(true)) {
            DeviceItem item = (DeviceItem) entry;
            if (item instanceof DeviceFolder) {
                listFiles((DeviceFolder) item, prefix + item.getKey() + "/", files);
            } else {
                files.put(prefix + item.getKey(), item);
            }
        }
    }

    public PathFilter getFilter() {
        // Follows the matcher loaded at the start of the latest run.
        return filterOf(matcher);
    }

    /** A synced device file as change detection sees it: its path now (null when deleted). */
    private static class SyncedItem implements PathMatch {
        /**
         * The moved file's new path, or null when it is taken as deleted.
         */
        private final String path;
        final SyncRecord record;

        SyncedItem(String path, SyncRecord record) {
            this.path = path;
            this.record = record;
        }

        public String computeText(boolean full) {
            return path;
        }

        /**
         * The recorded device time, the same version as the pending change made for this item.
         */
        public long getVersionNumber() {
            return record.version;
        }
    }
}
