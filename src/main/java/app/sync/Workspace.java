package app.sync;

import java.io.File;

/**
 * The program's files under the base folder the loader gives (AppState.info).
 */
public class Workspace {
    private static final Workspace INSTANCE = new Workspace();

    public static Workspace getInstance() {
        return INSTANCE;
    }

    public Workspace getLayout() {
        return this;
    }

    /** The paths, one a line, that every backup takes whatever its filter says. */
    public File getPassThroughFile() {
        return new File(AppState.info.getBasePath(), "passthrough.txt");
    }
}
