package app.sync;

/**
 * The item a transfer is about.
 */
public class PathTarget {
    private final PathMatch match;

    public PathTarget(PathMatch match) {
        this.match = match;
    }
}
