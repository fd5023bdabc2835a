/*
 * Keeps the display status of paths inside backup and sync sets and tells registered listeners
 * when a status changes. Three maps keyed by BackupInfo hold the state: dirty trees of modified
 * paths, safe trees of paths marked clean before the set finished initializing, and sets of paths
 * being transferred. The markers markDirty, markSafe/setStatus and markInProgress first read the
 * path's old status through computeStatus, update the maps, and call notifyParents so the path and
 * each ancestor up to the set root are refreshed. computeStatus decides a status in fixed
 * priority: runtime or connection down, filtering, set problem, in progress, modified,
 * initialized, safe tree. Filtering only applies after reloadFilter has loaded a filter; reset
 * clears all state and the filter.
 */
package app.sync;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupStatusManager implements BackupService {
    private static final Logger log = LoggerFactory.getLogger(BackupStatusManager.class);
    /**
     * Wildcard key in the listener map: addListener files listeners under it, and the notify
     * methods call them in addition to the node-specific ones.
     */
    private static final BackupNode NULL_NODE = new NullBackupNode();

    private final BackupClient client;
    /**
     * Relative paths marked modified, per set; clearDirty drops a tree once it is empty.
     */
    final Map dirtyTrees = new HashMap();
    /**
     * Paths marked clean while a set is not yet initialized or still pending; the tree is dropped
     * as soon as the set is initialized and not pending.
     */
    final Map safeTrees = new HashMap();
    /**
     * Set of relative paths currently transferring, per set; entries are removed one exact path at
     * a time.
     */
    private final Map inProgressPaths = new HashMap();
    private final ListenerMultimap listeners = new ListenerMultimap();
    private final BackupSettings settings;
    /**
     * Null until reloadFilter runs and again after reset; while null, computeStatus does no
     * filtering.
     */
    private BackupFilter backupFilter;
    private final Random rand = new Random();

    public BackupStatusManager(BackupSettings settings) {
        this.settings = settings;
        // Registers this manager with the settings change notifier so its callbacks further down
        // receive settings events.
        this.settings.getChangeNotifier().addListener(this);
        client = new BackupClient(this);
        BackupPrefs prefs = AppContext.getDefault().getComponents().lookup(BackupPrefs.class);
        // The client only starts when the preferences component exists and enables it; without it
        // no shell refresh listener is added either.
        if (prefs == null ? false : prefs.isClientEnabled()) client.start();
        if (prefs != null) addListener(new ShellRefreshListener(prefs));

        // Any runtime state event then triggers an onUpdateAll for every listener.
        registerUpdateListener();
    }

    public boolean isClientConnected() {
        return client.isConnected();
    }

    private void registerUpdateListener() {
        AppRuntime.getInstance().addListener(new UpdateListener(this));
    }


    public void addListener(BackupListener target) {
        addListenerFor(target, NULL_NODE);
    }

    public void removeListener(BackupListener target) {
        // The target is removed from every node's collection, and collections left empty are
        // dropped so lookups return null rather than an empty collection.
        Iterator i = listeners.iterator();
        while(i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            Collection list = (Collection) entry.getValue();
            if (list.remove(target))
                log.debug("Removed listener: " + target.getClass().toString());
            if (list.isEmpty())
                i.remove();
        }
    }

    public void addListenerFor(BackupListener target, BackupNode node) {
        // Logs only when the multimap reports that the listener was added.
        boolean added = listeners.put(node, target);
        if (added)
            log.debug("Added listener : " + target.getClass().toString());
    }

    public synchronized BackupStatus getStatus(String absolutePath) {
        BackupInfo info = findBackupInfo(absolutePath);
        // Paths outside any enabled set, or in an untracked set, report NONE.
        if (info == null || !isTracked(info)) return BackupStatus.NONE;

        try {
            // Shallow check: no path matcher lookup and no existence test on disk.
            return computeStatus(relativePath(absolutePath, info), info, true);
        } catch (DeviceAccessException e) {
            log.error("could not get status for: " + absolutePath, e);
            return BackupStatus.NONE;
        }
    }

    /**
     * Turns an absolute path into the set-relative, slash-separated form. Example: base
     * "/home/u/docs" and "/home/u/docs/a/b.txt" cut 12 + 1 characters to give "a/b.txt"; the base
     * itself, compared ignoring case, yields "" for the root.
     */
    private String relativePath(String absolutePath, BackupInfo info) {
        String basePath = info.getPath();
        if (basePath.equalsIgnoreCase(absolutePath))
            return "";
        else
            return absolutePath.substring(basePath.length() + (basePath.endsWith(File.separator) ? 0 : File.separator.length()))
                    .replace(File.separatorChar, '/');
    }

    /**
     * Returns the first enabled set whose base path, with a trailing separator, is a prefix of the
     * given path with a trailing separator, so "/dev/sda1" does not match a set at "/dev/sda".
     */
    private BackupInfo findBackupInfo(String absolutePath) {
        List backupInfos = settings.getBackupInfos();
        List syncInfos = this.settings.getSyncInfos();
        // Backup sets are searched before sync sets, so a backup set wins when both contain the
        // path.
        for(List infoList : new List[]{backupInfos, syncInfos}) {
            for (Iterator iterator = infoList.iterator(); iterator.hasNext();) {
                BackupInfo info = (BackupInfo) iterator.next();
                try {
                    String path = info.getPath();
                    if (path == null)
                        continue;
                    // Add trailing slash to avoid false positives. E.g. /dev/sda1 vs. /dev/sda
                    if (!path.endsWith(File.separator))
                        path = path + File.separator;
                    // absolutePath is extended only once, since later iterations see it already
                    // ending in the separator.
                    if (!absolutePath.endsWith(File.separator))
                        absolutePath = absolutePath + File.separator;
                    if (info.isEnabled() && absolutePath.startsWith(path.trim()))
                        return info;
                } catch (DeviceAccessException e) {
                    // A set whose path can't be read is skipped and the search continues with the
                    // next one.
                    log.warn("could not get backup info for: " + absolutePath, e);
                }
            }
        }
        return null;
    }

    /**
     * Deep check: uses the path matcher and requires the file to exist for a clean status.
     */
    public synchronized BackupStatus getStatusFor(FilePath locator, BackupInfo backupInfo) {
        return computeStatus(locator.toPathString('/'), backupInfo, false);
    }

    public synchronized BackupStatus getStatusOf(String path, BackupInfo backupInfo) {
        return computeStatus(path, backupInfo, false);
    }

    /**
     * Checks run in priority order, so e.g. a set with a problem reports UNKNOWN even for a path
     * that is also dirty or in progress.
     */
    private synchronized BackupStatus computeStatus(String path, BackupInfo info, boolean shallow) {
        if (!AppRuntime.getInstance().isRunning() ||
                // do nothing if there's no working connection
                !AppContext.getConnection().isAvailable())
            return BackupStatus.NONE;

        if (!isTracked(info)) return BackupStatus.NONE;

        // A trailing SUFFIX, the string also used to join a path to its children, is removed so
        // both forms map to the same entries.
        if (path.endsWith(BackupConstants.SUFFIX))
            path = path.substring(0, path.length() - BackupConstants.SUFFIX.length());


        File realFile = null;
        if(!info.isEnabled())
            return BackupStatus.NONE;
        else if(backupFilter != null) {
            // With a filter loaded, sets with their own PathFilter are checked by matchesFilter;
            // others use the global backupFilter.
            try {
                // Once a filter is loaded, only FilteredBackupInfo nodes can get a status.
                if(!(info instanceof FilteredBackupInfo))
                    return BackupStatus.NONE;

                PathFilter filter = ((FilteredBackupInfo) info).getFilter();

                if(filter != null) {
                    realFile = new File(info.getDirectory(), path);
                    PathMatch pathMatch = null;
                    // Only deep checks ask the matcher; an interrupt (flag restored) or read error
                    // leaves pathMatch null so matchesFilter falls back to checking the real file.
                    if (!shallow) {
                        FilePath locator = new FilePath(path);
                        try {
                            pathMatch = info.getPathMatcher().match(locator);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        } catch (ReadException e) {
                            // ignore
                        }
                    }
                    // depending on the caller the path can be "" which would be skipped by the matchesFilter method,
                    // but then again the whole folder is marked as filtered. So never check for "". The root node
                    // is always unfiltered.
                    if (!"".equals(path) && !matchesFilter(filter, realFile, path, pathMatch))
                        return BackupStatus.FILTERED;

                } else {
                    // The global filter is given this set's file record before each check, which
                    // is why the shared filter is only touched under the lock.
                    FileRecord backupSetFileRecord = info.getDevice().getFileRecord();

                    backupFilter.setFileRecord(backupSetFileRecord);
                    realFile = new File(info.getDirectory(), path);
                    FileName fileName = new FileName(realFile.getName());
                    // the root path "" is never filtered
                    if (!"".equals(path) && !backupFilter.accepts(realFile, fileName)) {
                        if (isDebugEnabled())
                            log.debug("file filtered out: " + realFile.getAbsolutePath());
                        return BackupStatus.FILTERED;
                    }
                }

            } catch (FilterException ex) {
                // We can't check filters, so there's no point to assign filtered icons.
                return BackupStatus.NONE;
            }
        } else {
            // Without a filter every enabled, tracked set goes straight on to the status checks.
            log.warn("BackupFilter not set.");
        }

        if (info.getProblem() != null)
            return BackupStatus.UNKNOWN;

        Set inProgress = (Set) inProgressPaths.get(info);
        if (inProgress != null && inProgress.size() > 0) {
            // Check if this path is for a file that is currently being transfered.
            for (Iterator iterator = inProgress.iterator(); iterator.hasNext();) {
                // Example: entry "a/b" + SUFFIX + "c.txt" makes the folder "a/b" report in
                // progress as well, while "a/bc" does not match.
                String progress = (String) iterator.next();
                // A path counts as in progress when it is a transferring path or one of its
                // folders, so parent folders show progress too. "" matches every entry.
                if ("".equals(path) || progress.equals(path) || progress.startsWith(path + BackupConstants.SUFFIX))
                    return info.isBackup() ? BackupStatus.IN_PROGRESS_BACKUP : BackupStatus.IN_PROGRESS_SYNC;
            }
        }

        DirtyTree dirty = (DirtyTree) dirtyTrees.get(info);
        // The root "" reports modified whenever the set has a dirty tree.
        if (dirty != null && ("".equals(path) || dirty.containsPath(path)))
            return info.isBackup() ? BackupStatus.MODIFIED_BACKUP : BackupStatus.MODIFIED_SYNC;

        // Initialized and no longer pending: the safe paths are no longer needed.
        if (info.isInitialized() && !info.isPending()) {
            // Side effect: once the set is initialized and not pending, its safe tree is discarded
            // here.
            safeTrees.remove(info);
            // for deep checks the real file has to exist
            if (!shallow) {
                // realFile is still null when no filter ran or the set had none, so it is built
                // from the set's path here.
                if (realFile == null)
                    realFile = new File(info.getPath(), path);
                if (!realFile.exists())
                    return BackupStatus.UNKNOWN;
            }
            return info.isBackup() ? BackupStatus.BACKED : BackupStatus.SYNCHRONIZED;
        } else {
            // Before initialization only paths recorded in the safe tree show as clean; anything
            // else is NONE.
            DirtyTree safe = (DirtyTree) safeTrees.get(info);
            if (safe != null && safe.containsPath(path))
                return info.isBackup() ? BackupStatus.BACKED : BackupStatus.SYNCHRONIZED;
        }

        return BackupStatus.NONE;
    }

    public synchronized void markDirty(String path, BackupInfo info) {
        markDirtyAndNotify(path, info, true);
    }

    /**
     * Marks a path as modified.
     *
     * @param path the path relative to the backup info
     * @param info the backup info the path belongs to
     * @param notify whether listeners of the path and its parents are notified
     */
    public synchronized void markDirtyAndNotify(String path, BackupInfo info, boolean notify) {
        if (log.isDebugEnabled())
            try {
                String basePath = info.getPath();
                if (isDebugEnabled())
                    log.debug("markDirty (notify=="+notify+"): " + basePath + "/" + path);
            } catch (DeviceAccessException e) {
                // ignore
            }

        // Untracked sets record nothing and send no notification.
        if (!isTracked(info)) return;

        path = stripSuffix(path);
        BackupStatus oldStatus;
        try {
            oldStatus = getStatusOf(path, info);
        } catch (DeviceAccessException e) {
            oldStatus = BackupStatus.UNKNOWN;
        }

        BackupStatus newStatus;
        try {
            newStatus = info.isBackup() ? BackupStatus.MODIFIED_BACKUP : BackupStatus.MODIFIED_SYNC;
        } catch (DeviceAccessException e) {
            // the device is not available, fall back to SYNC
            newStatus = BackupStatus.MODIFIED_SYNC;
        }
        // A path that already shows as modified is left unchanged and nobody is notified.
        if (oldStatus == newStatus) {
            if (log.isDebugEnabled()) {
                try {
                    String basePath = info.getPath();
                    if (isDebugEnabled())
                        log.debug("Ignored markDirty for " + basePath + "/" + path + " because file status didn't change");
                } catch (DeviceAccessException e) {
                    // ignore
                }
            }
            return;
        }

        // Listeners are notified before the path enters the dirty tree, so notifyParents compares
        // each parent against its old status; adding first would make parents already read as
        // modified and skip their notification.
        clearProgress(path, info);
        clearSafe(path, info);
        if (notify) notifyParents(path, info, newStatus);

        // The dirty tree is created lazily from the set's base path.
        DirtyTree dirty = (DirtyTree) dirtyTrees.get(info);
        if (dirty == null) {
            try {
                String basePath = info.getPath();
                dirty = new DirtyTree(basePath);
                dirtyTrees.put(info, dirty);
            } catch (DeviceAccessException e) {
                String errMsg = "could not mark file dirty: " + path + ". For IBackupInfo: " + info;
                log.warn(errMsg, e);
                return;
            }
        }

        dirty.addPath(path);
    }

    public boolean isTracked(BackupInfo info) {
        try {
            // Backup sets are tracked only when status tracking is on; sync sets always are;
            // locked sets never are.
            return (info.isStatusTracked() || !info.isBackup()) && !info.isLocked();
        } catch (DeviceAccessException e) {
            // don't track paths that can't be accessed
            return false;
        }
    }


    /**
     * Notifies the path itself, then walks up one parent at a time to the set root, notifying a
     * parent only when its current status differs from newStatus and the change can't be skipped.
     * Example: "a/b" notifies "a/b", then "a", then the root "".
     */
    private void notifyParents(String path, BackupInfo info, BackupStatus newStatus) {
        try {
            File basePath = new File(info.getPath());
            if (path == null)
                path = "";
            File file = new File(basePath, path);

            // Notify self.
            notifyListeners(path, info);

            // Nothing more to do for the base directory itself.
            if (file.equals(basePath))
                return;

            while (true) {
                // Cutting off the file name leaves the parent path with a trailing separator, e.g.
                // "a/b/c.txt" gives "a/b/", which stripSuffix then trims; for "a" this yields ""
                // (the root).
                String parentPathString = path.substring(0, path.lastIndexOf(file.getName()));
                parentPathString = stripSuffix(parentPathString);
                BackupStatus parentOldStatus = getStatusOf(parentPathString, info);
                File parentFile = file.getParentFile();

                // A parent that is modified and still holds more than one dirty path stays
                // modified after one child turns clean, so it needs no refresh.
                boolean canSkip = (parentOldStatus == BackupStatus.MODIFIED_BACKUP || parentOldStatus == BackupStatus.MODIFIED_SYNC) &&
                        (newStatus == BackupStatus.BACKED || newStatus == BackupStatus.SYNCHRONIZED) &&
                        dirtyCount(parentPathString, info) > 1;
                // A parent showing NONE stays NONE when a child turns clean before the set
                // finishes initializing, so no refresh is needed.
                canSkip = canSkip || parentOldStatus == BackupStatus.NONE &&
                        (newStatus == BackupStatus.BACKED || newStatus == BackupStatus.SYNCHRONIZED) &&
                        !(info.isInitialized() && !info.isPending());

                if (newStatus != parentOldStatus && !canSkip)
                    notifyListeners(parentPathString, info);

                // All parents notified.
                if (parentFile.equals(basePath))
                    return;

                file = parentFile;
                path = parentPathString;
            }
        } catch (DeviceAccessException e) {
            // File path couldn't be retrieved.
            log.warn("Could not notify listeners.", e);
        }
    }

    /**
     * Node-specific listeners go first; wildcard listeners that are also in the specific set are
     * skipped so each listener gets one call.
     */
    private void notifyListeners(String path, BackupNode info) {
        if (log.isDebugEnabled())
            try {
                String basePath = info.getPath();
                if (isDebugEnabled())
                    log.debug("notify listeners: " + basePath + "/" + path);
            } catch (DeviceAccessException e) {
                // ignore
            }

        Collection specific = listeners.get(info);
        if(specific != null) {
            for (BackupListener tree : (Collection<BackupListener>) specific)
                tree.onFileChanged(path, info);
        }

        // Notify the listeners registered for all nodes.
        Collection all = listeners.get(NULL_NODE);
        if (all != null) {
            for (BackupListener listener : (Collection<BackupListener>) all) {
                if (specific == null || !specific.contains(listener))
                    listener.onFileChanged(path, info);
            }
        }
    }

    /**
     * Returns 0 when the set has no dirty tree, otherwise the count the dirty tree reports for the
     * path.
     */
    private int dirtyCount(String path, BackupInfo backupInfo) {
        DirtyTree dirty = (DirtyTree) dirtyTrees.get(backupInfo);
        if (dirty == null)
            return 0;

        return dirty.pathCount(path);
    }

    public synchronized void markSafe(String path, BackupInfo info) {
        BackupStatus status;
        try {
            // The clean status matches the set kind; if the device can't be read the sync variant
            // is used.
            status = info.isBackup() ? BackupStatus.BACKED : BackupStatus.SYNCHRONIZED;
        } catch (DeviceAccessException e) {
            // fall back to SYNC
            status = BackupStatus.SYNCHRONIZED;
        }
        setStatus(path, info, status);
    }

    /**
     * Sets the path to newStatus, notifying children held in the dirty tree, the path and its
     * ancestors, then clears its dirty and in-progress entries.
     */
    public synchronized void setStatus(String path, BackupInfo info, BackupStatus newStatus) {
        if (log.isDebugEnabled()) {
            try {
                String basePath = info.getPath();
                if (isDebugEnabled())
                    log.debug("markSafe: " + basePath + "/" + path);
            } catch (DeviceAccessException e) {
                // ignore
            }
        }

        // If null, then mark entire info safe.
        if (path == null) {
            // A null path clears the whole set's dirty and in-progress state and sends
            // onNodeChanged instead of per-path notifications.
            dirtyTrees.remove(info);
            inProgressPaths.remove(info);
            notifyUpdate(info);
            return;
        }

        path = stripSuffix(path);

        BackupStatus oldStatus;
        try {
            oldStatus = getStatusOf(path, info);
        } catch (DeviceAccessException e) {
            // can't get file metadata, we'll default to unknown
            oldStatus = BackupStatus.UNKNOWN;
        }

        // Check if any children need notification updates.
        if (hasChildren(path, info)) {
            // Each dirty child below the path is notified, with its ancestors, before clearDirty
            // removes it further down.
            for (Iterator iterator = getChildren(path, info).iterator(); iterator.hasNext(); ) {
                String child = (String) iterator.next();
                String childChildPath = path + BackupConstants.SUFFIX + child;
                notifyParents(childChildPath, info, newStatus);
            }
        }

        // The info status needs updating, show the update.
        if (oldStatus != newStatus) {
            notifyParents(path, info, newStatus);
            if (info.isInitialized() && !info.isPending()) {
                // clear the list if we are initialized
                safeTrees.remove(info);
            } else {
                // not yet initialized: remember the safe path
                DirtyTree safe = (DirtyTree) safeTrees.get(info);
                if (safe == null) {
                    try {
                        String basePath = info.getPath();
                        safe = new SafeTree(basePath);
                        safeTrees.put(info, safe);
                    } catch (DeviceAccessException e) {
                        String errMsg = "could not mark safe: " + path + ". For IBackupInfo: " + info;
                        log.warn(errMsg, e);
                        return;
                    }
                }

                safe.addPath(path);
            }
        }

        // Clearing happens after the notifications so parent statuses were compared while the path
        // still counted as dirty or in progress.
        clearDirty(path, info);
        clearProgress(path, info);
    }

    private List getChildren(String path, BackupInfo info) {
        DirtyTree dirty = (DirtyTree) dirtyTrees.get(info);
        // Children come only from the dirty tree; without one the result is empty.
        if (dirty != null) return dirty.children(path);

        // No children, return empty list.
        return new ArrayList(0);
    }

    private boolean hasChildren(String path, BackupInfo info) {
        if (countChildren(path, info) > 0)
            return true;
        else
            return false;
    }

    private int countChildren(String path, BackupInfo info) {
        DirtyTree dirty = (DirtyTree) dirtyTrees.get(info);
        if (dirty != null) return dirty.childCount(path);

        // No children.
        return 0;
    }

    private void clearProgress(String path, BackupInfo info) {
        Set inProgress = (Set) inProgressPaths.get(info);
        // Only the exact path is removed; the set stays in the map even when empty, which
        // computeStatus handles through its size check.
        if (inProgress != null)
            inProgress.remove(path);
    }

    private void clearDirty(String path, BackupInfo info) {
        DirtyTree dirty = (DirtyTree) dirtyTrees.get(info);
        if (dirty != null) {
            // The dirty tree is dropped once empty so its presence alone marks the set root as
            // modified.
            dirty.removePath(path, false);
            if (dirty.isEmpty())
                dirtyTrees.remove(info);
        }
    }

    private void clearSafe(String path, BackupInfo info) {
        // Initialized sets lose their whole safe tree; otherwise only this path is unmarked,
        // keeping nodes still used by other paths.
        if (info.isInitialized() && !info.isPending()) {
            // clear the list if we are initialized
            safeTrees.remove(info);
        } else {
            DirtyTree safe = (DirtyTree) safeTrees.get(info);
            if (safe != null) {
                safe.removePath(path, true);
                if (safe.isEmpty())
                    safeTrees.remove(info);
            }
        }
    }

    private static String stripSuffix(String path) {
        if (path == null)
            return null;

        // Only one trailing SUFFIX is removed; null passes through unchanged.
        if (path.endsWith(BackupConstants.SUFFIX))
            return path.substring(0, path.length() - BackupConstants.SUFFIX.length());
        return path;
    }

    /**
     * Marks a path as transferring; dirty and safe entries are cleared first and the path is added
     * to the set after notifyParents so parents are compared against their previous status.
     */
    public synchronized void markInProgress(String path, BackupInfo info) {
        if (log.isDebugEnabled()) {
            try {
                String basePath = info.getPath();
                log.debug("markInProgress: " + basePath + "/" + path);
            } catch (DeviceAccessException e) {
                // ignore
            }
        }

        path = stripSuffix(path);
        BackupStatus oldStatus;

        try {
            oldStatus = getStatusOf(path, info);
        } catch (DeviceAccessException e) {
            // could not get file meta data, take Unknown
            oldStatus = BackupStatus.UNKNOWN;
        }

        BackupStatus newStatus;

        try {
            newStatus = info.isBackup() ? BackupStatus.IN_PROGRESS_BACKUP : BackupStatus.IN_PROGRESS_SYNC;
        } catch (DeviceAccessException e) {
            // fall back to SYNC
            newStatus = BackupStatus.IN_PROGRESS_SYNC;
        }
        // only update status if not already in progress
        if (oldStatus != newStatus) {
            clearDirty(path, info);
            clearSafe(path, info);

            Set inProgress = (Set) inProgressPaths.get(info);
            if (inProgress == null) {
                inProgress = new HashSet(1);
                inProgressPaths.put(info, inProgress);
            }

            notifyParents(path, info, newStatus);

            inProgress.add(path);
        }
    }

    /**
     * Drops all recorded state and the filter, then asks every listener to refresh; statuses are
     * unfiltered until reloadFilter runs again.
     */
    public synchronized void reset() {
        dirtyTrees.clear();
        inProgressPaths.clear();
        safeTrees.clear();
        backupFilter = null;
        notifyAllListeners();
    }

    /**
     * Builds the global filter from the account's filter rules and loads the pass-through file;
     * listeners are refreshed whether or not this succeeds.
     */
    public synchronized void reloadFilter() {
        try {
            backupFilter = new BackupFilter(AppContext.getAccount().getConfiguration().getFilterRules(), false);
            File passThrough = Workspace.getInstance().getLayout().getPassThroughFile();
            backupFilter.load(passThrough, log);
        } catch (ConnectionException e) {
            log.warn("Could not set filter.", e);
        }
        notifyAllListeners();
    }


    final void notifyAllListeners() {
        log.debug("notify listeners: update all");
        // Collecting into a set means a listener registered under several nodes gets onUpdateAll
        // once.
        Collection listenerSet = new HashSet();
        for (Map.Entry entry : (Iterable<Map.Entry>) listeners) {
            listenerSet.addAll((Collection) entry.getValue());
        }
        for (BackupListener listener : (Collection<BackupListener>) listenerSet) {
            listener.onUpdateAll();
        }
    }

    /**
     * Sends onNodeChanged to the node's listeners, then to wildcard listeners not already called.
     */
    public synchronized void notifyUpdate(BackupNode info) {
        if(info instanceof FilteredBackupInfo) {
            FilteredBackupInfo dc = (FilteredBackupInfo) info;
            // An initialized, non-pending filtered set no longer needs its safe paths.
            if(dc.isInitialized() && !dc.isPending())
                safeTrees.remove(dc);
        }

        if (log.isDebugEnabled()) {
            try {
                String basePath = info.getPath();
                log.debug("notify listeners: update " + basePath);
            } catch (DeviceAccessException e) {
                // ignore
            }
        }

        Collection set =  listeners.get(info);
        if(set != null) {
            for (BackupListener backupListener : (Collection<BackupListener>) set)
                backupListener.onNodeChanged(info);
        }

        Collection all = listeners.get(NULL_NODE);
        if (all != null) {
            for (BackupListener listener : (Collection<BackupListener>) all) {
                if (set == null || !set.contains(listener))
                    listener.onNodeChanged(info);
            }
        }
    }

    /**
     * Check only whether a file matches against filter
     * */
    @SuppressWarnings({"SpellCheckingInspection"})
    private boolean matchesFilter(PathFilter filter, File realFile, String path, PathMatch fsMatch) throws FilterException {
        // A path matches only if it and every ancestor are included. Example: "a/b/c.txt" checks
        // "a/b/c.txt", "a/b", "a", then "" which returns true.
        if (path.equals(""))
            return true;

        FileName fileName = new FileName(realFile.getName());
        // Backslashes are turned into slashes so the parent can be found by the last "/".
        path = path.replace("\\", "/");
        if (fsMatch != null) {
            if (filter.includes(fsMatch, path)) {
                // the parent path has to match as well
                int slash = path.lastIndexOf("/");
                // A top-level name has no slash, so its parent becomes the root "".
                if (slash < 0) slash = 0;
                String parent = path.substring(0, slash);
                // The path match is walked up together with the path.
                return matchesFilter(filter, realFile.getParentFile(), parent, fsMatch.getParent());
            } else {
                return false;
            }
        }
        else {
            if (filter.includesFile(realFile, path)) {
                // the parent path has to match as well
                int slash = path.lastIndexOf("/");
                if (slash < 0) slash = 0;
                String parent = path.substring(0, slash);
                return matchesFilter(filter, realFile.getParentFile(), parent, null);
            } else {
                return false;
            }
        }
    }

    // Switch for verbose per-file debug logging
    private boolean isDebugEnabled() {
        return false;
    }

	public void onNodesAdded(List infos) {
		// ignored
	}

	public void onNodesRemoved(List infos) {
		// ignored
	}

    /**
     * Every listener refreshes because computeStatus reports NONE while no connection is
     * available.
     */
    public void onConnectionChanged(boolean connected) {
        notifyAllListeners();
    }
}
