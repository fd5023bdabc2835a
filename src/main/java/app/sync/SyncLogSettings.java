package app.sync;

import java.io.IOException;

/**
 * Logging settings of the sync elements.
 */
public class SyncLogSettings {
    private static final String LEVELS = "trace debug info warn error off";

    /** Sets the level of the named log before it is first made (the simple logger reads it then). */
    public static void configure(String loggerName, String level) throws IOException {
        if (!LEVELS.contains(level.toLowerCase())) {
            throw new IOException("unknown log level " + level);
        }
        System.setProperty("org.slf4j.simpleLogger.log." + loggerName, level.toLowerCase());
    }
}
