package app.sync;

/** Storage of an account: bytes used and bought. */
public class StorageInfo {
    private final long used, total;

    public StorageInfo(long used, long total) {
        this.used = used;
        this.total = total;
    }

    public long getUsed() {
        return used;
    }

    public long getTotal() {
        return total;
    }
}
