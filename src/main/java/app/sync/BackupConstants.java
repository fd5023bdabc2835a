package app.sync;

/**
 * The separators of the paths inside a synced or backed-up folder.
 */
public class BackupConstants {
    public static final String SEPARATOR = "/";
    public static final String PATH_SEPARATOR = "/";
    /** Ends a folder path, and joins a path to the names below it. */
    public static final String SUFFIX = "/";
}
