package app.sync;

import java.util.Arrays;

/**
 * A journal record: a key, a value (empty for a removal) and the position of the previous record
 * of the same hash bucket (-1 for none). {@link JournalFile} writes and reads it.
 */
public abstract class RawRecord {
    final byte[] key;
    final byte[] value;
    final long prev;

    RawRecord(byte[] key, byte[] value, long prev) {
        this.key = key;
        this.value = value;
        this.prev = prev;
    }

    /** The kind byte of the journal format. */
    abstract byte kind();

    public byte[] getKey() {
        return key;
    }

    public byte[] getKeyBytes() {
        return key;
    }

    public boolean keyEquals(byte[] other) {
        return Arrays.equals(key, other);
    }

    public long getPrevPosition() {
        return prev;
    }

    /** The record's length in the journal. */
    public int getSizeInBytes() {
        return JournalFile.HEADER + key.length + value.length;
    }
}
