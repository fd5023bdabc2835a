package app.sync;

/**
 * A value record written while the store keeps its bucket chains (the DiskCache default).
 */
public class LinkedRecord extends Record {

    public LinkedRecord(byte[] key, byte[] value, long prev) {
        super(key, value, prev);
    }

    byte kind() {
        return 2;
    }
}
