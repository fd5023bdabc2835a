package app.sync;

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

    public FolderBackupTask(FolderContext folder, NameListsRecord backupFilter) {
        super(null, ELEMENT_TYPE);
        this.folder = folder;
        this.backupFilter = backupFilter;
        NodeSpec spec = folder.getRootId();
        this.handle = new RequestContext(folder.getSpec(), new NodeSpec(ELEMENT_TYPE, spec.getId(), spec.getSecondaryId()));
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
    }
}
