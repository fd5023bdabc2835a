package app.sync;

import java.util.Collection;

/**
 * A block of items, read as a whole under its id.
 */
public interface MultiChunk extends Chunk {
    Collection getItems();

    int getId();

    Collection read(boolean all, byte[] blobKey, int id);
}
