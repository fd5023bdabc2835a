package app.sync;

/**
 * A node as held by the navigation: the entry the user can go to.
 */
public interface NodeHandle {
}
