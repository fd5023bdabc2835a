package app.sync;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A device folder as a backup writes to it: its entries, uploads, new subfolders and removals.
 */
public class DeviceFolder extends DeviceItem implements PathMatcher, ItemKind {
    /** The uploads' own progress: the backup counts whole files, so the bytes are not followed. */
    static final ListingSession UPLOAD = new ListingSession() {
        public void worked(long work) {
        }

        public void done() {
        }
    };

    DeviceFolder(RemoteFolder folder) {
        super(folder);
    }

    RemoteFolder getFolder() {
        return (RemoteFolder) node;
    }

    /** The entry at the relative path below this folder, or null. */
    public PathMatch match(FilePath path) throws ReadException {
        ChildEntry entry = node;
        try {
            for (String name : path.toString().split("/")) {
                entry = entry instanceof RemoteFolder ? ((RemoteFolder) entry).findChild(new FileName(name)) : null;
            }
        } catch (FilterException e) {
            return null;
        }
        return entry == null ? null : DeviceItem.of((RemoteNode) entry);
    }

    public String getName() {
        return node.getDisplayName();
    }

    public NodeSpec getRevision() {
        return PathMatcher.super.getRevision();
    }

    public String getLabel() {
        return node.getLabel(true);
    }

    public Permissions getPermissions() {
        return getFolder().getPermissions();
    }

    public List listEntries(boolean includeHidden) {
        List result = new ArrayList();
        for (ChildEntry child : getFolder().listChildren(includeHidden, (byte[]) null)) {
            result.add(DeviceItem.of((RemoteNode) child));
        }
        return result;
    }

    public PathMatch createFolder(NodeId name, long modifiedTime, long parentModifiedTime,
            FileProgressListener listener) throws RemoteErrorException {
        return DeviceItem.of((RemoteNode) getFolder().createSubfolder(name));
    }

    public void upload(UploadSource source, FileProgressListener listener, Object options, Long parentModifiedTime,
            boolean overwrite) throws IOException, AuthenticationException, CacheFullException {
        File file = ((FileUploadSource) source).getFile();
        if (getFolder().uploadFile(source, FileName.forName(file.getName()), UPLOAD, overwrite) == null) {
            throw new FileSkippedException(file.getName());
        }
        listener.onDone(new TransferEvent(file));
    }

    public void replace(FileRevision revision, UploadSource source, boolean keepOld, FileProgressListener listener,
            Object options, Long parentModifiedTime, boolean overwrite)
            throws IOException, AuthenticationException, CacheFullException {
        getFolder().uploadFile(source, FileName.forName(revision.getName().getName()), UPLOAD, true);
        listener.onDone(new TransferEvent(((FileUploadSource) source).getFile()));
    }

    public void removeChild(boolean permanently, RemoveEntry entry) {
        getFolder().deleteItems(null, ((DeviceItem) entry.getItem()).node);
    }

    public void removeItems(ListingSession session, boolean permanently, ArrayList entries) {
        List<ChildEntry> nodes = new ArrayList<ChildEntry>();
        for (Object entry : entries) {
            nodes.add(((DeviceItem) ((RemoveEntry) entry).getItem()).node);
        }
        getFolder().deleteItems(session, nodes.toArray(new ChildEntry[0]));
    }

    /**
     * Readies the folder's removal, which the batch of removeItems then makes: the device deletes
     * a folder with its content in one call and reports no totals, so nothing is counted.
     */
    public DeleteResult delete(int timeoutMillis) {
        return new DeleteResult(0, 0);
    }
}
