package app.sync;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * A folder synced with a local folder: made on the device by execute/finish (SyncRegistry), its
 * entries (the local folder's subfolders and files) shown by a SharedFolderView.
 */
public class SyncFolder implements VersionedItem {
    private final RequestContext request;
    private final File file;
    private final byte type;
    private final SyncInterval period;
    private final FileRecord record;
    private final Calendar calendar;
    private RequestContext created;
    private int version;

    public SyncFolder(RequestContext request, File file, byte type, SyncInterval period, FileRecord record,
            Calendar calendar) {
        this.request = request;
        this.file = file;
        this.type = type;
        this.period = period;
        this.record = record;
        this.calendar = calendar;
    }

    /** Makes the folder's node in the request's tree. */
    public void execute() {
        created = new RequestContext(request.getSession(), keyOf(file));
        version++;
    }

    /** Waits for the device's answer to execute; the tree in memory has answered already. */
    public void finish() throws ProtocolException {
    }

    public RequestContext getCreatedContext() {
        return created;
    }

    public String getKey() {
        return file.getPath();
    }

    public int getVersion() {
        return version;
    }

    public NodeSpec getRootId() {
        return keyOf(file);
    }

    public FolderItem getItemByKey(NodeSpec key) {
        return new FolderItem(key);
    }

    /** The location of the entry with the key; null when the folder holds none. */
    public ItemLocation findLocation(NodeSpec key) {
        return getEntryCollection().contains(key) ? new ItemLocation(key) : null;
    }

    /** The keys of the subfolders, then of the files. */
    public Collection[] getEntryLists() {
        List<NodeSpec> dirs = new ArrayList<NodeSpec>();
        List<NodeSpec> files = new ArrayList<NodeSpec>();
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            (children[i].isDirectory() ? dirs : files).add(keyOf(children[i]));
        }
        return new Collection[] { dirs, files };
    }

    public Collection getEntryCollection() {
        Collection[] lists = getEntryLists();
        List<NodeSpec> all = new ArrayList<NodeSpec>(lists[0]);
        all.addAll(lists[1]);
        return all;
    }

    /** Whether the folder lies in the logged-in user's own tree. */
    public boolean isAdminFlag() {
        return request.getSession().getRoot() != null && request.getSession().getRoot().equals(AppContext.spec());
    }

    /** The requests the folder is shared through. */
    public RequestContext[] getSharedItems() {
        return new RequestContext[] { request };
    }

    private NodeSpec keyOf(File entry) {
        return new NodeSpec(type, request.getSpec().getId(), entry.getPath().hashCode() & 0xffffffffL);
    }
}
