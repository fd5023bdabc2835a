package app.sync;

/**
 * The store's hold on a caller's codec: a decoding failure of any kind reaches the store as a
 * {@link RecordDecodeException}, which it reports and skips.
 */
public class CodecAdapter implements ObjectCodec {
    private final ObjectCodec codec;

    public CodecAdapter(ObjectCodec codec) {
        this.codec = codec;
    }

    public byte[] encode(Object object) {
        return codec.encode(object);
    }

    public Object decode(byte[] data, int offset) throws RecordException {
        try {
            return codec.decode(data, offset);
        } catch (RecordException e) {
            throw e;
        } catch (RuntimeException e) {
            RecordDecodeException bad = new RecordDecodeException("Cannot decode " + data.length + " bytes");
            bad.initCause(e);
            throw bad;
        }
    }
}
