package app.sync;

/**
 * The item of a trash folder.
 */
public interface RecycleBinPath extends PathMatch {
}
