package app.sync;

import java.nio.charset.StandardCharsets;

/**
 * Keys: a String as UTF-8, a byte array as itself; decodes to a String.
 */
public class KeyCodec implements ObjectCodec {

    public byte[] encode(Object key) {
        return key instanceof byte[] ? (byte[]) key : ((String) key).getBytes(StandardCharsets.UTF_8);
    }

    public Object decode(byte[] data, int offset) {
        return new String(data, offset, data.length - offset, StandardCharsets.UTF_8);
    }
}
