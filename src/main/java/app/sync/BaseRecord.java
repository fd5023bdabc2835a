package app.sync;

import java.nio.ByteBuffer;

/**
 * A record in the tagged binary format.
 * <p>
 * Format: {@code short type}, then one level per class below BaseRecord, the topmost class
 * first: {@code byte count}, then count fields, each {@code int len | int id | payload} with len
 * the payload's bytes and id the String.hashCode of the field's name. Payload values are written
 * by {@link Codec}; nested records as their own bytes. A reader skips fields it does not know.
 */
public abstract class BaseRecord {

    public abstract short getType();

    /** Reads the levels above BaseRecord; returns the number read so far. */
    public int readFields(ByteBuffer buf) {
        return 0;
    }

    /** Writes the levels above BaseRecord; returns the number written so far. */
    public int writeFields(ByteBuffer out) {
        return 0;
    }

    public void toBytes(ByteBuffer out) {
        out.putShort(getType());
        writeFields(out);
    }

    /** Reads a record of any registered type. */
    public static BaseRecord read(ByteBuffer buf) {
        short type = buf.getShort();
        BaseRecord record;
        switch (type) {
            case 1450:
                record = new FlaggedNameRecord();
                break;
            case 1451:
                record = new PatternFilter();
                break;
            case 1452:
                record = new NameListsRecord();
                break;
            case 1453:
                record = new DeviceConfig();
                break;
            default:
                throw new IllegalArgumentException("Unknown record type " + type);
        }
        record.readFields(buf);
        return record;
    }

    /** Leaves room for the level's field count; returns where it goes. */
    protected int beginRecord(ByteBuffer out) {
        int start = out.position();
        out.put((byte) 0);
        return start;
    }

    protected void closeRecord(ByteBuffer out, byte count, int start, int version) {
        out.put(start, count);
    }

    /** Writes the field's head; returns where its payload starts. */
    protected int beginField(ByteBuffer out, int id) {
        out.putInt(0);
        out.putInt(id);
        return out.position();
    }

    protected void endField(ByteBuffer out, int start) {
        out.putInt(start - 8, out.position() - start);
    }

    /** A field this class does not know; finishField skips it. */
    protected void readUnknown(ByteBuffer buf, int length, int id, int version) {
    }

    protected void finishField(ByteBuffer buf, int start, int length, int id) {
        buf.position(start + length);
    }
}
