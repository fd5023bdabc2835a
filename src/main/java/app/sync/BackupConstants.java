package app.sync;

/**
 * The separators of the paths inside a synced or backed-up folder.
 */
public class BackupConstants {
    public static final String SEPARATOR = "/";
    public static final String PATH_SEPARATOR = "/";
}
