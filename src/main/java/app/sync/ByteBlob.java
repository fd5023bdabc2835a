/*
 * Holds a byte array copied from every remaining byte of a buffer and writes those bytes back out
 * on request.
 */
package app.sync;

import java.nio.ByteBuffer;

public class ByteBlob {
    private byte[] data;

    public ByteBlob(ByteBuffer blob) {
        data = new byte[blob.remaining()];
        blob.get(data);
    }

    /**
     * Returns the held array itself, not a copy.
     */
    public byte[] getData() {
        return data;
    }

    public static ByteBlob fromBuffer(ByteBuffer in) {
        return new ByteBlob(in);
    }

    public void toBytes(ByteBuffer out) {
        out.put(data);
    }
}
