package app.sync;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;

/**
 * A backup or a folder sync as its runner sees it: the folder backup's node (its device folder and
 * filters), the local folder it copies or keeps alike, how often it runs, and the status its last
 * run saved.
 */
public class SyncElement implements Element {
    private final FolderBackupTask task;
    private final boolean backup;
    private volatile SyncStatus savedStatus;
    private volatile Long lastRun;

    /** @param backup a one-way backup, else the two-way sync of the backup's folder */
    public SyncElement(FolderBackupTask task, boolean backup) {
        this.task = task;
        this.backup = backup;
    }

    public FolderBackupTask getNode() {
        return task;
    }

    /** The device folder's path (device/share/folder). */
    public String getGroupName() {
        return task.getFolder().getPath();
    }

    public String getDisplayName() throws NodeException {
        String path = getGroupName();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getLoggerName() {
        return SyncRunner.class.getName() + "." + getDisplayName();
    }

    public String getLogLevel() {
        return "info";
    }

    /** The device folder's local copy under the local root, as the sync settings page names it. */
    public String getSourcePath() {
        return new File(AppContext.getSettings().getLocalRoot(), getDisplayName()).getPath();
    }

    public RemoteFolder getTarget() throws FileNotFoundException, FilterException {
        return (RemoteFolder) UserContext.getInstance().resolve(new FilePath(getGroupName()), false);
    }

    /** The filter saved for the device folder on its settings page, else the one its command set. */
    public NameListsRecord getFilter() {
        try {
            NameListsRecord saved = FilterStore.getInstance().find(getTarget().getMatch());
            if (saved != null) {
                return saved;
            }
        } catch (FileNotFoundException e) {
            // Not on a device that is known now: the command's filter.
        } catch (FilterException e) {
            // Nor on one that can be reached.
        }
        return backup ? task.getBackupFilter() : task.getSyncFilter();
    }

    public boolean isBackup() {
        return backup;
    }

    /** A backup or sync set by the typed command runs every minute. */
    public SyncInterval getInterval() {
        return SyncInterval.MINUTE;
    }

    /** No time of day is set for the runs. */
    public Calendar getScheduledTime() {
        return null;
    }

    public Calendar getNextRunTime() {
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis((lastRun == null ? System.currentTimeMillis() : lastRun) + getInterval().getMillis());
        return next;
    }

    /** Where a folder sync keeps its database of the last run. */
    public File getDatabaseDirectory() {
        return new File(AppContext.getSettings().getLocalRoot(), ".sync");
    }

    /** The folder's name with a suffix: the sync database's name must not end in a digit. */
    public String getDatabaseName() {
        return getDisplayName() + ".db";
    }

    /** Saves the status of a run and when it started. */
    public void save(SyncStatus status, Long lastRun) throws DeviceAccessException, StorageException {
        this.savedStatus = status;
        this.lastRun = lastRun;
    }

    public SyncStatus getSavedStatus() {
        return savedStatus;
    }

    public Long getLastRun() {
        return lastRun;
    }

    /** Tells the device folder's observers. */
    public void fire(EventType type, Object data) {
        try {
            getTarget().notifyEvent(type, data);
        } catch (FileNotFoundException e) {
            // The folder is not on a device that is known now.
        } catch (FilterException e) {
            // Nor on one that can be reached.
        } catch (NodeException e) {
            // The device cannot be read now (e.g. while the program stops).
        }
    }

    private RequestContext request;
    private volatile boolean active;
    private final java.util.List<ChangeListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<ChangeListener>();

    /** The element of a sync's node for a request (SyncElementFactory, SyncRegistry). */
    public SyncElement(RequestContext request) {
        this(null, true);
        this.request = request;
    }

    public RequestContext getRequest() {
        return request;
    }

    /** A new sync's element syncs once it is set active (SyncRegistry.createSyncFolder). */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isSyncable() {
        return active;
    }

    /** A backup's element is the folder's primary one. */
    public boolean isPrimary() {
        return isBackup();
    }

    /** The element keeps no copy of its node, so there is nothing to read again. */
    public void refresh() {
    }

    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    /** Takes the element from the matcher: its listeners hear that it is DELETED. */
    public void detach(PathMatcher matcher) {
        for (ChangeListener listener : listeners) {
            listener.onChange(this, EventType.DELETED, matcher);
        }
        listeners.clear();
    }
}
