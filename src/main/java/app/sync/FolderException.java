package app.sync;

/**
 * A folder command that cannot apply to its folder.
 */
public class FolderException extends RuntimeException {
    public FolderException(String message) {
        super(message);
    }
}
