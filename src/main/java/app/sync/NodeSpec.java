/*
 * Names a node by a byte type and two long ids, immutable, with a text form and a 17-byte binary
 * form that each read back to an equal spec. Equality and hashing cover all three fields.
 */
package app.sync;

import java.nio.ByteBuffer;

/**
 * Names a node of the user's tree: its element type, id and secondary id. Its text form is
 * "type:id:secondaryId" with the ids in hex.
 */
public final class NodeSpec {
    private final byte elementType;
    private final long id;
    private final long secondaryId;

    public NodeSpec(byte elementType, long id, long secondaryId) {
        this.elementType = elementType;
        this.id = id;
        this.secondaryId = secondaryId;
    }

    /**
     * The ids are read as unsigned hex, so negative ids printed by toString come back:
     * "3:ffffffffffffffff:1" gives id -1. A wrong part count throws IllegalArgumentException.
     */
    public static NodeSpec parse(String text) {
        String[] parts = text.split(":");
        if (parts.length != 3) {
            throw new IllegalArgumentException("not a node spec: " + text);
        }
        return new NodeSpec(Byte.parseByte(parts[0]), Long.parseUnsignedLong(parts[1], 16),
                Long.parseUnsignedLong(parts[2], 16));
    }

    /**
     * Reads one byte then two longs, 17 bytes in the buffer's byte order, matching the layout
     * toBytes writes.
     */
    public static NodeSpec fromBuffer(ByteBuffer in) {
        return new NodeSpec(in.get(), in.getLong(), in.getLong());
    }

    public static NodeSpec read(ByteBuffer in) {
        return fromBuffer(in);
    }

    public void toBytes(ByteBuffer out) {
        out.put(elementType).putLong(id).putLong(secondaryId);
    }

    public boolean hasType(byte type) {
        return elementType == type;
    }

    public byte getElementType() {
        return elementType;
    }

    public long getId() {
        return id;
    }

    public long getSecondaryId() {
        return secondaryId;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof NodeSpec)) {
            return false;
        }
        NodeSpec spec = (NodeSpec) other;
        return spec.elementType == elementType && spec.id == id && spec.secondaryId == secondaryId;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so equal specs hash alike.
        return new HashBuilder().addLong(elementType).addLong(id).addLong(secondaryId).build();
    }

    @Override
    public String toString() {
        return elementType + ":" + Long.toHexString(id) + ":" + Long.toHexString(secondaryId);
    }
}
