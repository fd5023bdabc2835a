package app.sync;

import java.nio.ByteBuffer;

/** The encoded bytes of a certificate. */
public class CertBlob extends ByteBlob {
    private CertBlob(ByteBuffer in) {
        super(in);
    }

    public static CertBlob fromBuffer(ByteBuffer in) {
        return new CertBlob(in);
    }
}
