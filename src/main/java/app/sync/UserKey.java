package app.sync;

import java.nio.ByteBuffer;

/**
 * A user's private key in its encoded (PKCS#8) form; written as an int length and the bytes.
 */
public class UserKey {
    private final byte[] encoded;

    public UserKey(byte[] encoded) {
        this.encoded = encoded;
    }

    public byte[] getEncoded() {
        return encoded;
    }

    public static UserKey read(ByteBuffer in) {
        byte[] data = new byte[in.getInt()];
        in.get(data);
        return new UserKey(data);
    }

    public static UserKey fromBuffer(ByteBuffer in) {
        return read(in);
    }

    public void toBytes(ByteBuffer out) {
        out.putInt(encoded.length);
        out.put(encoded);
    }
}
