/*
 * An empty implementation of FileSystem that adds no members.
 */
package app.sync;

public class FileSystemImpl implements FileSystem {
}
