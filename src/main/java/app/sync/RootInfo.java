package app.sync;

/**
 * The root a node belongs to.
 */
public class RootInfo {
}
