/*
 * Serializable record of a name with two flags and a byte level, used as a filter entry. Only name
 * and active can change after construction. copy and clone build a separate record with the same
 * four values, and equals and hashCode both use all four. writeFields always writes active,
 * enabled and level, and writes name only when it is non-null. readFields accepts the fields in
 * any order and leaves any field it does not find at its current value.
 */
package app.sync;

import java.nio.ByteBuffer;

public class FlaggedNameRecord extends BaseRecord implements FilterEntry
{
    protected String name;
    protected boolean active;
    protected boolean enabled;
    protected byte level;

    
    public FlaggedNameRecord(String name, boolean active, boolean enabled, byte level)
    {
        this.name = name;
        this.active = active;
        this.enabled = enabled;
        this.level = level;
    }

    /**
     * @return Returns the active.
     */
    public boolean isActive()
    {
        return active;
    }
    
    /**
     * @return Returns the enabled.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * @return Returns true if enabled is false
     */
    public boolean isDisabled()
    {
        return !enabled;
    }
    
    /**
     * @return Returns the level.
     */
    public byte getLevel()
    {
        return level;
    }

    /**
     * @return Returns the name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param active
     *            The active to set.
     */
    public void setActive(boolean active)
    {
        this.active = active;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return a copy of this record
     */
    public FlaggedNameRecord copy()
    {
        return new FlaggedNameRecord(name, active, enabled, level);
    }
    
    public boolean equals(Object obj)
    {
        // instanceof is false for null, so equals(null) returns false. The other record's name
        // must not be null, because equals is called on it.
        if (!(obj instanceof FlaggedNameRecord))
        {
            return false;
        }
        FlaggedNameRecord rec = (FlaggedNameRecord) obj;
        if (rec.getName().equals(name) && rec.isActive() == active
            && rec.isEnabled() == enabled && rec.level == level)
        {
            return true;
        }
        return false;
    }

    public int hashCode()
    {
        // Places the hash of active in the upper bits and XORs in the hash of enabled, then XORs
        // the name's hash and the level. A negative level is sign-extended to an int first. name
        // must not be null here.
        int value = new Boolean(active).hashCode() << 16
            ^ new Boolean(enabled).hashCode();
        value ^= name.hashCode() ^ level;

        return value;
    }

    // BaseRecord impl --------------------------------------------------------

    public short getType()
    { 
        return 1450;
    }

    /**
     * Used for reading: name starts null, both flags false and level zero until readFields sets
     * them.
     */
    public FlaggedNameRecord()
    {
        super();
    }

    public int readFields(ByteBuffer buf)
    {
        int version = super.readFields(buf);
        
        // The field count is a signed byte; a negative value reads no fields.
        byte count = buf.get();
        for (int j = 0; j < count; j++)
        {
            int fieldLen = Codec.readFieldLength(buf);

            int id = buf.getInt();
            // Marks where the value starts, so finishField can use fieldLen to reach the field's
            // end even when the reader consumed less.
            int startPosition = buf.position();
            switch (id)
            {
                case 3373707:
                    this.name = Codec.readString(buf);
                    break;

                case -1422950650:
                    this.active = Codec.readBoolean(buf);
                    break;

                case 1686617550: 
                    this.enabled = Codec.readBoolean(buf);
                    break;
                    
                case -1553050926:
                    this.level = Codec.readByte(buf);
                    break;
                    
                default:
                    readUnknown(buf, fieldLen, id, version);
            }
            finishField(buf, startPosition, fieldLen, id);
        }
        return version + 1;
    }

    public int writeFields(ByteBuffer out)
    {
        int version = super.writeFields(out);
        byte count = 0;
        // startRec and the running count are passed to closeRecord, which finishes the record
        // header.
        int startRec = beginRecord(out);

        count++;
        int startPos = beginField(out, -1422950650);
        Codec.write(active, out);
        endField(out, startPos);
        
        count++;
        startPos = beginField(out, 1686617550);
        Codec.write(enabled, out);
        endField(out, startPos);
        
        count++;
        startPos = beginField(out, -1553050926);
        Codec.write(level, out);
        endField(out, startPos);
        
        // A null name is simply left out, so reading such a record into a fresh instance leaves
        // name null.
        if (name != null)
        {
            count++; 
            startPos = beginField(out, 3373707);
            Codec.writeString(name, out);
            endField(out, startPos);
        }

        // count is 3 without a name, or 4 with one.
        closeRecord(out, count, startRec, version);

        return version + 1;
    }

    public Object clone()
    {
        return copy();
    }
}
