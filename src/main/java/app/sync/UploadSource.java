package app.sync;

/**
 * The content of an upload; disposed once the upload ends.
 */
public interface UploadSource extends ContentSource {
    long getLength();

    void dispose();
}
