/*
 * Reads and writes command fields on a ByteBuffer in the buffer's own byte order. Sizes and counts
 * are 4-byte ints, longs are 8 bytes, and strings go through Codec.
 */
package app.sync;

import java.nio.ByteBuffer;

/**
 * The field framing of commands: a field's size is an int.
 */
public final class Wire {
    private Wire() {
    }

    /**
     * Each read moves the buffer's position and throws BufferUnderflowException when too few bytes
     * remain.
     */
    public static int readSize(ByteBuffer buf) {
        return buf.getInt();
    }

    public static int readCount(ByteBuffer buf) {
        return buf.getInt();
    }

    public static void writeCount(int count, ByteBuffer out) {
        out.putInt(count);
    }

    public static long readLong(ByteBuffer buf) {
        return buf.getLong();
    }

    public static void writeLong(long value, ByteBuffer out) {
        out.putLong(value);
    }

    public static String readString(ByteBuffer buf) {
        return Codec.readString(buf);
    }

    public static void writeString(String value, ByteBuffer out) {
        Codec.writeString(value, out);
    }
}
