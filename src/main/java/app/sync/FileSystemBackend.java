/*
 * An enum whose only constant is CBFS.
 */
package app.sync;

public enum FileSystemBackend {
    CBFS
}
