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
        // The base fields are written unless both specs are set. The specs are then written in the
        // order readField expects.
        if(userId == null || deviceId == null){
            super.writeFields(buffer);
        }else{
            userId.toBytes(buffer);
            deviceId.toBytes(buffer);
        }
    }
    
    @Override
    public short getType() {
        return 0x96b;
    }

}
