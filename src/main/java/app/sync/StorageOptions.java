package app.sync;

import java.nio.ByteBuffer;

/**
 * The value codec SyncDatabase gives its store: a {@link SyncRecord} as
 * {@code long size | long mtime | long version [| NodeSpec spec]}, big-endian.
 */
public class StorageOptions implements ObjectCodec {

    public byte[] encode(Object value) {
        SyncRecord record = (SyncRecord) value;
        ByteBuffer buf = ByteBuffer.allocate(record.getSpec() == null ? 24 : 41);
        buf.putLong(record.size).putLong(record.mtime).putLong(record.version);
        if (record.getSpec() != null) {
            record.getSpec().toBytes(buf);
        }
        return buf.array();
    }

    public Object decode(byte[] data, int offset) throws RecordException {
        int length = data.length - offset;
        if (length != 24 && length != 41) {
            throw new RecordDecodeException("A sync record of " + (data.length - offset) + " bytes");
        }
        ByteBuffer buf = ByteBuffer.wrap(data, offset, length);
        return new SyncRecord(buf.getLong(), buf.getLong(), buf.getLong(), length == 41 ? NodeSpec.read(buf) : null);
    }
}
