/*
 * Holds a filter rule's pattern and whether it is a regular expression, and serializes both as one
 * layer of a tagged record on top of the fields the superclass reads and writes. Each field is
 * keyed by the hash code of its name, so readFields accepts the fields in any order and hands ids
 * it does not know to readUnknown. Both readFields and writeFields return the superclass's version
 * plus one, so the number counts up through the class chain.
 */
package app.sync;

import java.nio.ByteBuffer;

/**
 * A filter entry that excludes the paths its pattern matches, stored as a tagged record.
 */
public class PatternFilter extends FlaggedNameRecord implements PatternRule {
    private boolean regex;
    private String pattern;

    public PatternFilter(String name, boolean active, boolean enabled, byte level, boolean regex, String pattern) {
        super(name, active, enabled, level);
        this.regex = regex;
        this.pattern = pattern;
    }

    public PatternFilter() {
    }

    public boolean isRegex() {
        return regex;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * The copy takes the same field values, including the name, flags and level inherited from the
     * superclass.
     */
    public PatternFilter copy() {
        return new PatternFilter(name, active, enabled, level, regex, pattern);
    }

    public short getType() {
        return 1451;
    }

    public int readFields(ByteBuffer buf) {
        int version = super.readFields(buf);
        // The number of fields in this layer; each field starts with its length and a four-byte
        // id.
        byte count = buf.get();
        for (int j = 0; j < count; j++) {
            int fieldLen = Codec.readFieldLength(buf);
            int id = buf.getInt();
            // The value's start, passed with fieldLen to finishField once the value has been read.
            int startPosition = buf.position();
            // Ids are the String hash codes of the field names, the same values writeFields passes
            // to beginField.
            if (id == "regex".hashCode()) {
                regex = Codec.readBoolean(buf);
            }
            else if (id == "pattern".hashCode()) {
                pattern = Codec.readString(buf);
            }
            else {
                readUnknown(buf, fieldLen, id, version);
            }
            finishField(buf, startPosition, fieldLen, id);
        }
        return version + 1;
    }

    public int writeFields(ByteBuffer out) {
        int version = super.writeFields(out);
        int startRec = beginRecord(out);
        int startPos = beginField(out, "regex".hashCode());
        Codec.write(regex, out);
        endField(out, startPos);
        startPos = beginField(out, "pattern".hashCode());
        Codec.writeString(pattern, out);
        endField(out, startPos);
        closeRecord(out, (byte) 2, startRec, version);
        return version + 1;
    }
}
