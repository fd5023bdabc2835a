/*
 * Loads preferences.properties from the base path once, at construction, then answers each setting
 * on demand. Every setting goes through value, which takes a system property first, then the
 * file's entry, then the given default. flag and number parse that string into a boolean or an
 * int, while getPlatform reads os.name instead. A missing file leaves every setting at its
 * default; an unreadable one is logged and likewise leaves the defaults.
 */
package app.sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ConfigSettings service. Values are read from "preferences.properties" in the base path;
 * a system property of the same name overrides a stored value.
 */
public class PreferencesImpl implements ConfigSettings {
    private static final Logger log = LoggerFactory.getLogger(PreferencesImpl.class);

    private final Properties values = new Properties();

    public PreferencesImpl() {
        File file = new File(Initializer.getBasePath(), "preferences.properties");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            }
            catch (IOException e) {
                log.warn("Cannot read " + file, e);
            }
        }
    }

    private String value(String name, String defaultValue) {
        // With viewMode=2 in the file and -DviewMode=3 on the command line, number("viewMode", 0)
        // yields 3; with neither set, it yields 0.
        return System.getProperty(name, values.getProperty(name, defaultValue));
    }

    private boolean flag(String name) {
        // parseBoolean is true only for "true" in any letter case; any other text, such as "yes"
        // or "1", reads as false.
        return Boolean.parseBoolean(value(name, "false"));
    }

    private int number(String name, int defaultValue) {
        // A value that is not a decimal int makes parseInt throw NumberFormatException, which
        // reaches the caller.
        return Integer.parseInt(value(name, Integer.toString(defaultValue)));
    }

    public int getPlatform() {
        String os = System.getProperty("os.name").toLowerCase();
        // For example "Windows 10" gives 0, "Mac OS X" gives 1, and "Linux" or any other name
        // gives 2.
        return os.startsWith("windows") ? 0 : os.startsWith("mac") ? 1 : 2;
    }

    public boolean isApplicationModal() {
        return flag("applicationModal");
    }

    public boolean isHighContrast() {
        return flag("highContrast");
    }

    public boolean isCompactLayout() {
        return flag("compactLayout");
    }

    public boolean isDebugMode() {
        return flag("debugMode");
    }

    public boolean isResizeRedrawEnabled() {
        return flag("resizeRedraw");
    }

    public boolean useExtendedDelay() {
        return flag("extendedDelay");
    }

    public int getMode() {
        return number("wrapMode", 0);
    }

    public int getViewMode() {
        return number("viewMode", 0);
    }

    public int getClickMode() {
        // Unlike the other numeric settings, clickMode defaults to 1.
        return number("clickMode", 1);
    }

    /** Reconnect every lost network drive at once instead of only the one asked for. */
    public boolean restoreAllConnections() {
        return flag("restoreAllConnections");
    }
}
