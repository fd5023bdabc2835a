package app.sync;

/**
 * The kind of a status text: information or an error.
 */
public enum ContentDescriptor {
    INFO, ERROR
}
