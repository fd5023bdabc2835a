/*
 * Maps objects into one DiskCache shared with other views: each key is encoded by the key codec
 * and stored behind this view's prefix byte, and each value goes through the value codec. Views
 * with different prefixes thus keep apart in one store, and forEach finds this view's records by
 * their first byte.
 */
package app.sync;

/**
 * One part of a {@link FileCache}: its keys are stored behind a prefix byte, in its own codecs.
 */
public class CacheView implements ObjectCache {
    private final byte prefix;
    private final ObjectCodec keyCodec;
    private final ObjectCodec valueCodec;
    private final DiskCache store;

    public CacheView(byte prefix, ObjectCodec keyCodec, ObjectCodec valueCodec, DiskCache store) {
        this.prefix = prefix;
        this.keyCodec = keyCodec;
        this.valueCodec = valueCodec;
        this.store = store;
    }

    /**
     * Builds the stored key with the prefix at index 0 and the encoded key after it; for example,
     * prefix 3 and encoded bytes {7, 8} give {3, 7, 8}.
     */
    private byte[] key(Object key) {
        byte[] encoded = keyCodec.encode(key);
        byte[] prefixed = new byte[encoded.length + 1];
        prefixed[0] = prefix;
        System.arraycopy(encoded, 0, prefixed, 1, encoded.length);
        return prefixed;
    }

    public void put(Object key, Object value) {
        store.put(key(key), valueCodec.encode(value));
    }

    public boolean contains(Object key) {
        return store.contains(key(key));
    }

    public Object get(Object key) throws RecordException {
        byte[] value = (byte[]) store.get(key(key));
        // An absent key gives null without calling the value codec.
        return value == null ? null : valueCodec.decode(value, 0);
    }

    public void remove(Object key) {
        store.remove(key(key));
    }

    public void forEach(CacheListener listener) {
        // The walk goes over every record in the store, not only this view's records.
        RecordIterator entries = new RecordIterator(store, false);
        while (entries.next()) {
            byte[] key = entries.currentRecord.getKeyBytes();
            // Empty keys and keys of other prefixes are skipped, and decoding starts at offset 1
            // so that the prefix byte is dropped.
            if (key.length > 0 && key[0] == prefix) {
                listener.accept(keyCodec.decode(key, 1), valueCodec.decode(entries.currentRecord.getValue(), 0));
            }
        }
    }

    /** The store belongs to the FileCache, which closes it. */
    public void close() {
    }
}
