package app.sync;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A text codec for bytes, and the field values of the tagged record format ({@link BaseRecord}):
 * an int or count as 4 bytes big-endian, a boolean or byte as one byte, a string as an int length
 * and its UTF-8 bytes.
 */
public interface Codec {

    /** Writes the encoding of input[offset, offset + length); returns the bytes written. */
    int encode(byte[] input, int offset, int length, OutputStream out) throws IOException;

    /** Writes the bytes that input encodes; returns their number. */
    int decode(String input, OutputStream out) throws IOException;

    static int readFieldLength(ByteBuffer buf) {
        return buf.getInt();
    }

    static int readCount(ByteBuffer buf) {
        return buf.getInt();
    }

    static boolean readBoolean(ByteBuffer buf) {
        return buf.get() != 0;
    }

    static byte readByte(ByteBuffer buf) {
        return buf.get();
    }

    static String readString(ByteBuffer buf) {
        byte[] bytes = new byte[buf.getInt()];
        buf.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static void write(int value, ByteBuffer out) {
        out.putInt(value);
    }

    static void write(boolean value, ByteBuffer out) {
        out.put((byte) (value ? 1 : 0));
    }

    static void write(byte value, ByteBuffer out) {
        out.put(value);
    }

    static void writeString(String value, ByteBuffer out) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.putInt(bytes.length);
        out.put(bytes);
    }
}
