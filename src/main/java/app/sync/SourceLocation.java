package app.sync;

/**
 * The local folder of a backup and the filter of the paths it leaves out.
 */
public class SourceLocation {
    private final String path;
    private final NameListsRecord excludes;

    public SourceLocation(String path, NameListsRecord excludes) {
        this.path = path;
        this.excludes = excludes;
    }

    public String getPath() {
        return path;
    }

    public NameListsRecord getExcludes() {
        return excludes;
    }

    /** True when both name the same folder with the same filter. */
    public boolean matches(SourceLocation other) {
        return path.equals(other.path) && String.valueOf(excludes).equals(String.valueOf(other.excludes));
    }
}
