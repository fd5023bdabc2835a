package app.sync;

/**
 * The context that resolves a node's paths, and the item a path leads to.
 */
public interface PathMatch {
    /** True when the item's rights come from an admin or group. */
    default boolean isDelegated() {
        return false;
    }

    default AccessLevel getAccessLevel() {
        return AccessLevel.NONE;
    }

    default boolean isReadOnly() {
        return false;
    }

    default boolean isRemovable() {
        return false;
    }

    default String getDescription() {
        return null;
    }

    default String getTags() {
        return null;
    }

    /** True while the match still resolves its path; computeText then gives the path. */
    default boolean isLoading() {
        return false;
    }

    default String computeText(boolean full) throws InterruptedException {
        return null;
    }

    /** The kind of item the match lies in, or null at the top. */
    default ItemKind getParent() {
        return null;
    }

    default Object getDefaultLocation() {
        return "";
    }

    default boolean isDeleted() {
        return false;
    }

    default long getDeletedTime() {
        return 0;
    }

    default VolumeReference getOwner() {
        return null;
    }

    default VolumeReference getVolume() {
        return getOwner();
    }

    default String getDisplayName() {
        return String.valueOf(getDefaultLocation());
    }

    /** The key that names the item among its folder's entries. */
    default String getKey() {
        return getDisplayName();
    }

    /** True when the item is a file whose stored copy is as new as the given time. */
    default boolean matchesTime(long modifiedTime) {
        return false;
    }

    /** The file's size in bytes; 0 for other items. */
    default long getSize() {
        return 0;
    }

    /** The stored version of the file, or null for other items. */
    default Object getRevision() {
        return null;
    }

    /** Records that the item's local copy changed at the given time. */
    default void touch(long modifiedTime, boolean recursive) {
    }

    /** Waits until the item's details are loaded, at most the given milliseconds. */
    default void awaitLoad(int timeoutMillis) throws InterruptedException {
    }

    /** The item's version on the device. */
    default long getVersionNumber() {
        return 0;
    }

    default boolean isInTrash() {
        return isDeleted();
    }

    /** Reloads the item's details from the device. */
    default void refresh(ListingSession session) {
    }
}
