package app.sync;

/**
 * Content that can be exported to a file.
 */
public interface Content extends ContentRef {
}
