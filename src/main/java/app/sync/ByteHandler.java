package app.sync;

/**
 * Takes the bytes a store read.
 */
interface ByteHandler {
    void accept(byte[] bytes);
}
