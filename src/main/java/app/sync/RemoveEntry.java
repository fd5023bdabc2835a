package app.sync;

/**
 * A remote item to remove.
 */
public class RemoveEntry {
    private final PathMatch item;

    public RemoveEntry(PathMatch item) {
        this.item = item;
    }

    public PathMatch getItem() {
        return item;
    }
}
