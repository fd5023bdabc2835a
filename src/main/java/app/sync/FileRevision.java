package app.sync;

/**
 * The stored version of a remote file that an upload replaces.
 */
public class FileRevision {
    private final FileName name;
    private final long modifiedTime;

    public FileRevision(FileName name, long modifiedTime) {
        this.name = name;
        this.modifiedTime = modifiedTime;
    }

    public FileName getName() {
        return name;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }
}
