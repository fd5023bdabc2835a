package app.sync;

/**
 * What SyncDatabase keeps of a synced file: its size, modification time and version.
 */
public class SyncRecord {
    public final long size;
    public final long mtime;
    public final long version;

    public SyncRecord(long size, long mtime, long version) {
        this.size = size;
        this.mtime = mtime;
        this.version = version;
    }
}
