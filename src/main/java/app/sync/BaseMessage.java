package app.sync;

import java.nio.ByteBuffer;

/**
 * The content of a node of the user's tree, of one element type. serialize writes the record
 * header to one buffer and the field bodies to another.
 */
public abstract class BaseMessage extends BaseRecord implements NodeMessage {
    private BaseMessage request;
    private byte elementType;

    protected BaseMessage(BaseMessage request, byte elementType) {
        this.request = request;
        this.elementType = elementType;
    }

    protected BaseMessage() {
    }

    public byte getElementType() {
        return elementType;
    }

    /** The request on the node of this content: the spec of its element type in the user's tree. */
    public RequestContext getHandle() {
        return new RequestContext(AppContext.session(), AppContext.session().tree().getOrAddNode(elementType));
    }

    public int serialize(ByteBuffer buf, ByteBuffer dbr) {
        buf.putShort(getType());
        return 0;
    }

    /** Reads the message's payload of paylen bytes; a message without one reads nothing. */
    protected void readPayload(ByteBuffer buffer, int paylen) {
    }

    protected void writePayload(ByteBuffer buffer) {
    }

    protected int beginDataRecord(ByteBuffer dbr) {
        return beginRecord(dbr);
    }

    protected void finishRecord(ByteBuffer dbr, byte count, int start, int version) {
        closeRecord(dbr, count, start, version);
    }
}
