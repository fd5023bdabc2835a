package app.sync;

/**
 * A stored file, which has a size.
 */
public interface SourceFile extends SourceItem {
    long getSize();
}
