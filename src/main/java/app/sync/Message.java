package app.sync;

import java.nio.ByteBuffer;

/**
 * Reads the records nested in a message's fields.
 */
public class Message {
    /** The record of any registered type at the buffer's position. */
    public static BaseRecord readNested(ByteBuffer buf) {
        return BaseRecord.read(buf);
    }
}
