package app.sync;

/**
 * A piece of a stored result: one item (SingleChunk), a block of items (MultiChunk) or the end of
 * a block (EndChunk).
 */
public interface Chunk {
}
