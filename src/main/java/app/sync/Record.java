package app.sync;

/**
 * A journal record that stores a value under its key.
 */
public class Record extends RawRecord {

    public Record(byte[] key, byte[] value, long prev) {
        super(key, value, prev);
    }

    byte kind() {
        return 1;
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * Values are read whole into the record, so nothing is left to load before it is written
     * again.
     */
    public void prepareWrite() {
    }
}
