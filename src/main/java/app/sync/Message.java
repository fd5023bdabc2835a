package app.sync;

import java.nio.ByteBuffer;

/**
 * A message of the store: short type, then a level of tagged fields per class (a count byte,
 * then size, id and payload per field). A reader skips fields it does not know.
 */
public abstract class Message {
    public abstract short getType();

    /** The record of any registered type at the buffer's position, as a nested field holds it. */
    public static BaseRecord readNested(ByteBuffer buf) {
        return BaseRecord.read(buf);
    }

    public int read(ByteBuffer buf) {
        return 0;
    }

    public int write(ByteBuffer buf) {
        buf.putShort(getType());
        return 0;
    }

    protected void readUnknownField(ByteBuffer buf, int length, int id, int version) {
    }

    protected void afterField(ByteBuffer buf, int start, int length, int id) {
        buf.position(start + length);
    }

    /** Leaves room for the level's field count; returns where it goes. */
    protected int beginWrite(ByteBuffer buf) {
        int start = buf.position();
        buf.put((byte) 0);
        return start;
    }

    protected void endWrite(ByteBuffer buf, byte fields, int start, int version) {
        buf.put(start, fields);
    }

    /** Writes the field's head (size, id); returns where its payload starts. */
    protected int beginField(ByteBuffer buf, int id) {
        buf.putInt(0);
        buf.putInt(id);
        return buf.position();
    }

    protected void endField(ByteBuffer buf, int start) {
        buf.putInt(start - 8, buf.position() - start);
    }
}
