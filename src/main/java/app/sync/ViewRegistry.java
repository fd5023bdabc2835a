package app.sync;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The open views of the program (ServiceLocator.getRegistry()): a view registers while it is
 * shown, and is told of changes that it follows, such as saved device settings.
 */
public class ViewRegistry {
    private final List<Object> views = new CopyOnWriteArrayList<Object>();

    public void register(Object view) {
        views.add(view);
    }

    public void unregister(Object view) {
        views.remove(view);
    }

    /** The registered views, as a list of their own. */
    public ArrayList getAll() {
        return new ArrayList<Object>(views);
    }
}
