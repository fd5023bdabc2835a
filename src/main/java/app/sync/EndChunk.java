package app.sync;

/**
 * Marks the end of a block.
 */
public interface EndChunk extends Chunk {
}
