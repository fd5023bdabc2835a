/*
 * Receives each FileEvent, whose type says what happened to its file.
 */
package app.sync;

public interface FileEventListener {
    void onFileEvent(FileEvent event);
}
