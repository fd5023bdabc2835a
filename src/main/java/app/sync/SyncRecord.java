package app.sync;

/**
 * What SyncDatabase keeps of a synced file: its size, modification time and version.
 */
public class SyncRecord {
    public final long size;
    public final long mtime;
    public final long version;
    /** The device item the file was synced with, or null when not known. */
    private final NodeSpec spec;

    public SyncRecord(long size, long mtime, long version) {
        this(size, mtime, version, null);
    }

    public SyncRecord(long size, long mtime, long version, NodeSpec spec) {
        this.size = size;
        this.mtime = mtime;
        this.version = version;
        this.spec = spec;
    }

    public NodeSpec getSpec() {
        return spec;
    }
}
