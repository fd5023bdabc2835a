package app.sync;

/**
 * How a runner's tasks run: whether files are uploaded and downloaded.
 */
public class SyncOptions {
    private final boolean upload;
    private final boolean download;

    public SyncOptions(boolean upload, boolean download) {
        this.upload = upload;
        this.download = download;
    }

    public boolean isUpload() {
        return upload;
    }

    public boolean isDownload() {
        return download;
    }
}
