package app.sync;

import java.nio.ByteBuffer;

/** The bytes a ProtocolMessage carries: the rest of its buffer. */
public class Payload extends ByteBlob {
    private Payload(ByteBuffer in) {
        super(in);
    }

    public static Payload read(ByteBuffer in) {
        return new Payload(in);
    }
}
