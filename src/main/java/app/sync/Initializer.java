/*
 * Keeps the application's base directory and build configuration as static state that init
 * replaces at start-up.
 */
package app.sync;

import java.io.File;

/**
 * Start-up settings: where the application keeps its files and which build configuration it
 * runs with.
 */
public class Initializer {
    private static File basePath = new File("").getAbsoluteFile();
    private static ClientConfig config = new ClientConfig();

    public static void init(String basePath, Class<?> configClass) {
        // The base is set before the config is built, so a failing config class still leaves the
        // new base in place.
        Initializer.basePath = new File(basePath).getAbsoluteFile();
        try {
            config = (ClientConfig) configClass.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + configClass, e);
        }
    }

    static File getBasePath() {
        return basePath;
    }

    static ClientConfig getConfig() {
        return config;
    }
}
