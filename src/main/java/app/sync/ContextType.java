package app.sync;

/**
 * The kinds of top-level contexts of the navigation.
 */
public enum ContextType {
    DEVICES;

    public String getName() {
        return Messages.getString("ContextType." + name());
    }
}
