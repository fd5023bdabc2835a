package app.sync;

/**
 * The context that resolves a node's paths.
 */
public interface PathMatch {
}
