package app.sync;

import java.util.ArrayList;

/**
 * The open views of the program that follow changes such as saved device settings
 * (ServiceLocator.getRegistry()): the file lists, refreshed when a folder has been loaded or
 * the settings are saved.
 */
public class ViewRegistry {
    private final ArrayList views = new ArrayList();

    public synchronized void register(Object view) {
        views.add(view);
    }

    public synchronized void unregister(Object view) {
        views.remove(view);
    }

    /** The registered views, as a list of their own. */
    public synchronized ArrayList getAll() {
        return new ArrayList(views);
    }
}
