package app.sync;

/**
 * A stored image file whose data a thumbnail is made of.
 */
public interface ImageFile {
    Object getId();

    int getRevision();

    byte[] getData();
}
