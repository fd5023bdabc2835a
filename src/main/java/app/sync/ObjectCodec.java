package app.sync;

/**
 * Turns keys or values into the store's bytes and back.
 */
public interface ObjectCodec {

    byte[] encode(Object object);

    /** Decodes data from offset to its end. */
    Object decode(byte[] data, int offset) throws RecordException;
}
