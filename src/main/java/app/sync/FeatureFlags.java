package app.sync;

/**
 * Build variants of the program.
 */
public class FeatureFlags {
    /** The limited edition shows only the cloud box. */
    public static boolean limited = false;
}
