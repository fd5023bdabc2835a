package app.sync;

import java.nio.ByteBuffer;

/**
 * A message of the account server about one node (its spec): fixed fields and tagged optional
 * fields, each written as size, tag and value, with a count byte before each group.
 */
public abstract class TaggedMessage {
    private NodeSpec spec;

    protected TaggedMessage() {
    }

    protected TaggedMessage(NodeSpec spec) {
        this.spec = spec;
    }

    public abstract short getType();

    /** The tags a read message must hold; null for none. */
    protected abstract int[] requiredTags();

    /** Binds the message to spec; fails when it was made for another node. */
    public void setSpec(NodeSpec spec) throws ValidationException {
        if (this.spec != null && !this.spec.equals(spec)) {
            throw new ValidationException("message of " + this.spec + " read for " + spec);
        }
        this.spec = spec;
    }

    public int read(ByteBuffer buf) {
        return 0;
    }

    public int write(ByteBuffer buf, ByteBuffer tempBuf) {
        buf.putShort(getType());
        return 0;
    }

    protected void readUnknownField(ByteBuffer buf, int size, int tag, int version) {
    }

    protected void checkFieldEnd(ByteBuffer buf, int start, int size, int tag) {
        buf.position(start + size);
    }

    protected int beginFixedFields(ByteBuffer buf) {
        int start = buf.position();
        buf.put((byte) 0);
        return start;
    }

    protected int beginTaggedFields(ByteBuffer buf) {
        return beginFixedFields(buf);
    }

    protected void endFixedFields(ByteBuffer buf, byte count, int start, int version) {
        buf.put(start, count);
    }

    protected void endTaggedFields(ByteBuffer buf, byte count, int start, int version) {
        buf.put(start, count);
    }

    protected int beginField(ByteBuffer out, int tag) {
        out.putInt(0);
        out.putInt(tag);
        return out.position();
    }

    protected void endField(ByteBuffer out, int start) {
        out.putInt(start - 8, out.position() - start);
    }
}
