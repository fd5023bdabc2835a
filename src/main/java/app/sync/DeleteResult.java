/*
 * Holds the two counts a deletion reports, files and bytes; DeviceFolder.delete, for one, reports
 * zero for both.
 */
package app.sync;

/**
 * What a deletion removed: files and bytes.
 */
public class DeleteResult {
    private final int fileCount;
    private final long byteCount;

    public DeleteResult(int fileCount, long byteCount) {
        this.fileCount = fileCount;
        this.byteCount = byteCount;
    }

    public int getFileCount() {
        return fileCount;
    }

    public long getByteCount() {
        return byteCount;
    }
}
