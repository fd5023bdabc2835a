package app.sync;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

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
        assertFalse(buf.hasRemaining());
    }

    @Test
    public void hexCodecRoundTrips() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(6, new HexCodec().encode(new byte[] {9, 0, (byte) 0xab, 0x7f}, 1, 3, out));
        assertEquals("00ab7f", out.toString("US-ASCII"));

        out.reset();
        assertEquals(3, new HexCodec().decode(" 00 AB\n7f\n", out));
        assertArrayEquals(new byte[] {0, (byte) 0xab, 0x7f}, out.toByteArray());
    }

    @Test
    public void fileNamesAreComparedInTheirComposedForm() throws Exception {
        String decomposed = "Mu\u0308sik/cafe\u0301.txt";
        assertEquals(new FileName("M\u00fcsik/caf\u00e9.txt"), new FileName(decomposed));
        assertEquals("caf\u00e9.txt", new FileName(decomposed).getName());
        String composed = "caf\u00e9";
        assertSame(composed, new NfcNormalizer().normalize(composed));
    }
}
