package app.sync;

import java.util.Arrays;

/**
 * Maps a key to its bucket of the index.
 */
public class HashIndexer {

    public int hashIndex(byte[] key) {
        // Fibonacci hashing spreads Arrays.hashCode over the top bits.
        return (Arrays.hashCode(key) * 0x9E3779B1) >>> (32 - RandomAccessDataFile.BUCKET_BITS);
    }

    public int hashKey(byte[] key) {
        return hashIndex(key);
    }

    public int hash(RawRecord record) {
        return hashIndex(record.getKey());
    }
}
