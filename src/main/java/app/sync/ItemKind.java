package app.sync;

/**
 * The kind of an item node (a folder of items on a device or in the cloud). Its members come
 * with the files that use them.
 */
public interface ItemKind {
    String getDisplayName();

    ItemKind getParent();
}
