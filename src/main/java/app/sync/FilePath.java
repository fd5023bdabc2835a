package app.sync;

/**
 * The path of a file or folder in the program's tree, with '/' between names.
 */
public class FilePath {
    private final String path;

    public FilePath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
