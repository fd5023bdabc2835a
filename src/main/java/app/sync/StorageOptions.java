package app.sync;

import java.nio.ByteBuffer;

/**
 * The value codec SyncDatabase gives its store: a {@link SyncRecord} as
 * {@code long size | long mtime | long version}, big-endian.
 */
public class StorageOptions implements ObjectCodec {

    public byte[] encode(Object value) {
        SyncRecord record = (SyncRecord) value;
        return ByteBuffer.allocate(24).putLong(record.size).putLong(record.mtime).putLong(record.version).array();
    }

    public Object decode(byte[] data, int offset) throws RecordException {
        if (data.length - offset != 24) {
            throw new RecordDecodeException("A sync record of " + (data.length - offset) + " bytes");
        }
        ByteBuffer buf = ByteBuffer.wrap(data, offset, 24);
        return new SyncRecord(buf.getLong(), buf.getLong(), buf.getLong());
    }
}
