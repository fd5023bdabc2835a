package app.sync;

/**
 * A file node whose content can be read.
 */
public interface NodeStream {

    RemoteFileContent getConnection();
}
