/*
 * Message of type 1841 that delegates its payload to Payload. Reading replaces the field with
 * Payload.read, and writing serializes it back with toBytes.
 */
package app.sync;

import java.nio.ByteBuffer;

public class ProtocolMessage extends BaseMessage {

    private Payload payload;

    @Override
    protected void readPayload(ByteBuffer buffer, int paylen) {
        payload = Payload.read(buffer);
    }

    @Override
    protected void writePayload(ByteBuffer buffer) {
        payload.toBytes(buffer);
    }

    @Override
    public short getType() {
        return 1841;
    }
}
