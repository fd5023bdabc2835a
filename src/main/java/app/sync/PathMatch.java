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

    /** The user's rights on the item as text, or null. */
    default String getPermissions() {
        return null;
    }
}
