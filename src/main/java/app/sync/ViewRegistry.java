package app.sync;

import java.util.ArrayList;

/**
 * The open views of the program that follow changes such as saved device settings
 * (ServiceLocator.getRegistry()). No view of the program needs that yet: the navigation panel
 * follows the devices' own events, so the list is empty.
 */
public class ViewRegistry {
    /** The registered views, as a list of their own. */
    public ArrayList getAll() {
        return new ArrayList();
    }
}
