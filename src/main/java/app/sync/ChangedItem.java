package app.sync;

/**
 * A synced path whose device item changed: the path, the item and the item's version.
 */
public class ChangedItem {
    public final String path;
    public final PathMatch match;
    public final long version;

    public ChangedItem(String path, PathMatch match, long version) {
        this.path = path;
        this.match = match;
        this.version = version;
    }
}
