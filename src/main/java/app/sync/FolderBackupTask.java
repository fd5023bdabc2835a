package app.sync;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The content of a folder backup's node: the folder it backs up and the filters of its backup
 * and its sync.
 */
public class FolderBackupTask extends BaseMessage {
    static final byte ELEMENT_TYPE = 16;

    private final FolderContext folder;
    private final RequestContext handle;
    private NameListsRecord backupFilter;
    private NameListsRecord syncFilter;
    private final List<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();

    public FolderBackupTask(FolderContext folder, NameListsRecord backupFilter) {
        super(null, ELEMENT_TYPE);
        this.folder = folder;
        this.backupFilter = backupFilter;
        NodeSpec spec = folder.getRootId();
        this.handle = new RequestContext(folder.getSession(), new NodeSpec(ELEMENT_TYPE, spec.getId(), spec.getSecondaryId()));
    }

    public short getType() {
        return 1461;
    }

    public RequestContext getHandle() {
        return handle;
    }

    public FolderContext getFolder() {
        return folder;
    }

    public NameListsRecord getBackupFilter() {
        return backupFilter;
    }

    public NameListsRecord getSyncFilter() {
        return syncFilter;
    }

    public void sync(NameListsRecord filter) {
        this.syncFilter = filter;
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    /** Told when the backup's settings change. */
    public List<Runnable> getListeners() {
        return listeners;
    }

    /** The backup's node has no children to load. */
    public void setDepth(int depth) {
    }

    public FolderContext getApp() {
        return folder;
    }

    /** A device folder's backup, never a backup folder of a group. */
    public boolean isBackupFolder() {
        return false;
    }
}
