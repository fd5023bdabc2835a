package app.sync;

/**
 * A folder of a device that a local folder is synced or backed up with.
 */
public interface PathMatcher extends PathMatch, StoredItem {
    String getName();

    String getKey();

    /** The entry at the relative path below the folder, or null. */
    PathMatch match(FilePath path) throws InterruptedException, ReadException;

    /** A folder's revision is its spec (StoredItem); only files have a stored version (PathMatch). */
    default NodeSpec getRevision() {
        return StoredItem.super.getRevision();
    }

    /** The rights the match itself reads (PathMatch), not a stored item's. */
    default AccessLevel getAccessLevel() {
        return PathMatch.super.getAccessLevel();
    }

    /** The provider of the matcher's sync elements (SyncRegistry). */
    default ElementProvider getElementProvider() {
        return new SyncElementFactory();
    }

    /** The request on the matcher's node in the logged-in user's tree. */
    default RequestContext getRequest() {
        return new RequestContext(AppContext.session(), getNodeSpec());
    }

    default MatchOptions getFlags() {
        return new MatchOptions() {
        };
    }

    default MatchOptions getOptions() {
        return getFlags();
    }
}
