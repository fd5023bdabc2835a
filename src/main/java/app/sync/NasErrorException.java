package app.sync;

import java.nio.ByteBuffer;

public class NasErrorException extends BaseErrorException {
    private NodeSpec userId;
    private NodeSpec deviceId;

    public NasErrorException(Throwable inner) {
        super(inner);
    }

    public NasErrorException() {
    }

    @Override
    protected void readField(ByteBuffer buffer, int type) {
        // Field 0x12 holds two specs, read in the order userId, then deviceId.
        if(type == 0x12){
            userId = NodeSpec.read(buffer);
            deviceId = NodeSpec.read(buffer);
        } else {
            super.readField(buffer, type);
        }
    }
    
    @Override
    protected void writeFields(ByteBuffer buffer) {
        // The base fields are always written. With both specs set, field 0x12 follows with the
        // specs in the order readField expects.
        super.writeFields(buffer);
        if(userId != null && deviceId != null){
            buffer.put((byte) 0x12);
            userId.toBytes(buffer);
            deviceId.toBytes(buffer);
        }
    }
    
    @Override
    public short getType() {
        return 0x96b;
    }

}
