package app.sync;

/**
 * Marks its key as removed; it carries no value.
 */
public class RemovalRecord extends RawRecord {

    public RemovalRecord(byte[] key, long prev) {
        super(key, new byte[0], prev);
    }

    byte kind() {
        return 3;
    }
}
