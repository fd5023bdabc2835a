package app.sync;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The kind of an item node (a folder of items on a device or in the cloud). Its members come
 * with the files that use them.
 */
public interface ItemKind extends FolderPath {
    String getDisplayName();

    ItemKind getParent();

    /** The folder's name as its messages show it. */
    String getLabel();

    Permissions getPermissions();

    /** The folder's entries, each a PathMatch; folders among them are also ItemKinds. */
    List listEntries(boolean includeHidden);

    /** Creates a subfolder and returns its entry. */
    PathMatch createFolder(NodeId name, long modifiedTime, long parentModifiedTime, FileProgressListener listener)
            throws RemoteErrorException;

    void upload(UploadSource source, FileProgressListener listener, Object options, Long parentModifiedTime,
            boolean overwrite) throws IOException, AuthenticationException, CacheFullException;

    void replace(FileRevision revision, UploadSource source, boolean keepOld, FileProgressListener listener,
            Object options, Long parentModifiedTime, boolean overwrite)
            throws IOException, AuthenticationException, CacheFullException;

    void removeChild(boolean permanently, RemoveEntry entry);

    /** Removes the entries (RemoveEntry) in one go. */
    void removeItems(ListingSession session, boolean permanently, ArrayList entries);

    /** Deletes the folder with its content and tells what it held. */
    DeleteResult delete(int timeoutMillis);

    /** Shows the kind's items again; a kind without a view of its own has nothing to show. */
    default void activate() {
    }

    /** Resolves files and items of this kind in the scope; a kind that resolves nothing finds nothing. */
    default ResolveResult resolveWith(ResolveScope scope, Map params, ResolveHandler handler, FileName[] files,
            List items, List extras) throws NodeException {
        return null;
    }

    static ResolveResult resolveFor(ItemKind kind, ResolveScope scope, Map params, FileName[] files, List items)
            throws NodeException {
        return kind.resolveWith(scope, params, null, files, items, null);
    }
}
