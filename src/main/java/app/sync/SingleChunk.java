package app.sync;

import java.util.Collection;

/**
 * A chunk that holds one result itself, or reads its items from a source.
 */
public interface SingleChunk extends Chunk {
    boolean isSingle();

    NodeSpec getResult();

    Source getSource();

    /** Where the items of a chunk that does not hold them are read. */
    interface Source {
        Collection read(byte[] blobKey);
    }
}
