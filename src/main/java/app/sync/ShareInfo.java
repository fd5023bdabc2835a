package app.sync;

/**
 * How an item is shared: publicly or not, and where it lies.
 */
public interface ShareInfo {
    boolean isPublic();

    Object getLocation();
}
