/*
 * Round-trips the program's codecs. A record written to a buffer is read back through
 * BaseRecord.read, and a message's fields are written, reread and written again until the bytes
 * match. Hex text is encoded from a byte range and decoded with whitespace and either letter case.
 * File names compare equal whether their accents come composed or decomposed.
 */
package app.sync;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import com.lanladex.device.DeviceId;

public class RecordCodecTest {

    @Test
    public void nameListsRecordReadsBackEqual() {
        ArrayList<FlaggedNameRecord> first = new ArrayList<>(Arrays.asList(
                new FlaggedNameRecord("Photos", true, false, (byte) 4),
                new FlaggedNameRecord("Müsik/*.tmp", false, true, (byte) -1)));
        ArrayList<FlaggedNameRecord> second = new ArrayList<>(Arrays.asList(new FlaggedNameRecord("a", true, true, (byte) 0)));
        NameListsRecord record = new NameListsRecord(first, second);
        ByteBuffer buf = ByteBuffer.allocate(512);
        record.toBytes(buf);
        buf.flip();

        NameListsRecord back = (NameListsRecord) BaseRecord.read(buf);
        assertEquals(first, back.getFirstList());
        assertEquals(second, back.getSecondList());
        // Nothing left in the buffer means the reader took exactly the record's bytes, stopping
        // neither short nor past its end.
        assertFalse(buf.hasRemaining());
    }

    @Test
    public void credentialsReadWithoutADeviceFieldHoldNoDevices() {
        CredentialsDevicesMessage message = new CredentialsDevicesMessage();
        // The buffer holds one zero byte and, per the assertion, no device field; the list must
        // come back empty yet still accept a device afterwards.
        message.readFields(ByteBuffer.wrap(new byte[] {0}));
        assertTrue(message.getDevices().isEmpty());
        DeviceConfig config = new DeviceConfig(new DeviceId(7L));
        message.putDevice(config);
        assertEquals(Arrays.asList(config), message.getDevices());
    }

    @Test
    public void nasErrorWritesItsSpecsAsField0x12() {
        ByteBuffer specs = ByteBuffer.allocate(64);
        NodeSpec user = new NodeSpec((byte) 39, 1, 2);
        NodeSpec device = new NodeSpec((byte) 40, 3, 4);
        user.toBytes(specs);
        device.toBytes(specs);
        specs.flip();
        NasErrorException error = new NasErrorException();
        // The two specs, written back to back, are read as the content of field 0x12.
        error.readField(specs, 0x12);

        ByteBuffer out = ByteBuffer.allocate(64);
        error.writeFields(out);
        out.flip();
        // The written form leads with the field number 0x12; readField then consumes the spec
        // bytes that follow.
        assertEquals(0x12, out.get());
        NasErrorException back = new NasErrorException();
        back.readField(out, 0x12);
        assertFalse(out.hasRemaining());
        ByteBuffer again = ByteBuffer.allocate(64);
        back.writeFields(again);
        // ByteBuffer.equals compares remaining bytes, so after rewind out again includes the 0x12
        // tag and must match the second write byte for byte.
        assertEquals(out.rewind(), again.flip());
    }

    @Test
    public void hexCodecRoundTrips() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Offset 1 and length 3 skip the leading 9; each of the three bytes becomes two lowercase
        // digits, so 6 characters are returned.
        assertEquals(6, new HexCodec().encode(new byte[] {9, 0, (byte) 0xab, 0x7f}, 1, 3, out));
        assertEquals("00ab7f", out.toString("US-ASCII"));

        out.reset();
        // Spaces, newlines and capitals are accepted; the return value counts decoded bytes, 3
        // here.
        assertEquals(3, new HexCodec().decode(" 00 AB\n7f\n", out));
        assertArrayEquals(new byte[] {0, (byte) 0xab, 0x7f}, out.toByteArray());
    }

    @Test
    public void fileNamesAreComparedInTheirComposedForm() throws Exception {
        String decomposed = "Mu\u0308sik/cafe\u0301.txt";
        assertEquals(new FileName("M\u00fcsik/caf\u00e9.txt"), new FileName(decomposed));
        assertEquals("caf\u00e9.txt", new FileName(decomposed).getName());
        String composed = "caf\u00e9";
        // Input that is already composed comes back as the same instance, not a copy.
        assertSame(composed, new NfcNormalizer().normalize(composed));
    }
}
