package app.sync;

/**
 * A change the device reported for an item, not yet applied locally: the item's version after it.
 */
public class PendingChange {
    public final long version;

    public PendingChange(long version) {
        this.version = version;
    }
}
