/*
 * Sends an optional device id as a typed packet payload: readPayload sets null when extra is 0 and
 * parses a DeviceId otherwise, and writePayload writes nothing for a null id.
 */
package app.sync;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class DeviceIdPacket extends PayloadPacket {

    private DeviceId deviceId;

    @Override
    protected void readPayload(ByteBuffer in, int extra) {
        if (extra == 0) {
            deviceId = null;
        } else {
            deviceId = DeviceId.createFromData(in);
        }
    }

    @Override
    protected void writePayload(ByteBuffer out) {
        if (deviceId != null) {
            deviceId.toBytes(out);
        }
    }

    @Override
    public short getType() {
        return 7704;
    }
}
