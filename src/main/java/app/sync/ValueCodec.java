/*
 * Treats values as raw byte arrays and passes them through without converting them.
 */
package app.sync;

import java.util.Arrays;

/**
 * Values that are byte arrays already.
 */
public class ValueCodec implements ObjectCodec {

    public byte[] encode(Object value) {
        return (byte[]) value;
    }

    public Object decode(byte[] data, int offset) {
        // Offset 0 returns data itself, not a copy; otherwise the tail is copied, so offset 4 of
        // 10 bytes gives 6.
        return offset == 0 ? data : Arrays.copyOfRange(data, offset, data.length);
    }
}
