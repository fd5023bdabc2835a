/*
 * Keeps string key-value pairs in memory, loaded once from a properties file when constructed.
 * get, put and remove change only memory; nothing reaches the disk until save writes every pair
 * back, replacing the file. All four accessors lock the store, so threads may share it.
 */
package app.sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The application's remembered state (such as the sidebar's sections and selection), kept in
 * "state.properties" in the base path.
 */
public class AppStore {
    private final File file;
    private final Properties values = new Properties();

    AppStore(File file) {
        this.file = file;
        // A missing file or a directory is skipped, leaving the store empty until the first save
        // creates the file.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            }
            catch (IOException e) {
                // An unreadable state starts afresh.
            }
        }
    }

    public synchronized String get(String key) {
        return values.getProperty(key);
    }

    public synchronized void put(String key, String value) {
        values.setProperty(key, value);
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }

    public synchronized void save() throws InterruptedException {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        }
        catch (IOException e) {
            throw new PersistenceException("Cannot save " + file, e);
        }
    }
}
