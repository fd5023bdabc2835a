package app.sync;

/**
 * The path of a file or folder in the program's tree, with '/' between names.
 */
public class FilePath {
    private final String path;

    public FilePath(String path) {
        this.path = path;
    }

    /** The path of name inside parent. */
    public FilePath(FilePath parent, FileName name) {
        this(parent.path.endsWith("/") ? parent.path + name : parent.path + "/" + name);
    }

    public FilePath(NodeId id) {
        this(id.toDisplayPath());
    }

    @Override
    public String toString() {
        return path;
    }

    /** The path with separator between its names. */
    public String toPathString(char separator) {
        return path.replace('/', separator);
    }

    /** The last name of the path. */
    public FileName getFileName() {
        return FileName.forName(path.substring(path.lastIndexOf('/') + 1));
    }
}
