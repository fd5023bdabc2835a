/*
 * Serializable record holding two lists of FlaggedNameRecord entries. The public constructor, and
 * copy through it, store a copy of every entry, so later changes to the caller's records do not
 * reach this one. The getters hand out read-only views. readFields replaces a list with freshly
 * read records whenever that list's field appears, and writeFields writes each non-null list as a
 * count followed by its records.
 */
package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NameListsRecord extends BaseRecord
{
    private ArrayList firstList;
    private ArrayList secondList;

    
    /**
     * A null argument yields an empty list rather than null, so writeFields still writes that list
     * with a zero count. Every element must be a FlaggedNameRecord, or the cast throws.
     */
    public NameListsRecord(ArrayList firstList, ArrayList secondList)
    {
        // deep copy
        this.firstList = new ArrayList();
        if (firstList != null)
        {   
            for (Iterator it = firstList.iterator(); it.hasNext();)
            {   
                FlaggedNameRecord rec = (FlaggedNameRecord) it.next();
                this.firstList.add(rec.copy());
            }
        }
        
        this.secondList = new ArrayList();
        if (secondList != null)
        {   
            for (Iterator it = secondList.iterator(); it.hasNext();)
            {   
                FlaggedNameRecord rec = (FlaggedNameRecord) it.next();
                this.secondList.add(rec.copy());
            }
        }
    }

    /**
     * @return Returns the first list.
     */
    public List getFirstList()
    {
        return Collections.unmodifiableList(firstList);
    }
    
    public List getSecondList()
    {
        return Collections.unmodifiableList(secondList);
    }
    
    /**
     * @return a copy of this record
     */
    public NameListsRecord copy()
    {
        // Passing this record's own lists through the constructor copies each entry again, so the
        // two records share no entries.
        return new NameListsRecord(firstList, secondList);
    }

    // BaseRecord impl --------------------------------------------------------

    public short getType()
    { 
        return 1452;
    }

    /**
     * Used for reading: both lists stay null until readFields finds their fields, and writeFields
     * skips a list that is still null.
     */
    public NameListsRecord()
    {
        super();
    }

    public int readFields(ByteBuffer buf)
    {
        int version = super.readFields(buf);
        
        byte count = buf.get();
        for (int j = 0; j < count; j++)
        {
            int fieldLen = Codec.readFieldLength(buf);

            int id = buf.getInt();
            int startPosition = buf.position();
            switch (id)
            {
                case 2049338072:
                    // The entry count comes before the entries, so the list is created at its
                    // final size. Each entry must read back as a FlaggedNameRecord, or the cast
                    // throws.
                    int firstSize = Codec.readCount(buf);
                    this.firstList = new ArrayList(firstSize);
                    for (int i = 0; i < firstSize; i++)
                    {
                        FlaggedNameRecord record = (FlaggedNameRecord) BaseRecord.read(buf);
                        this.firstList.add(record);
                    }
                    break;
                    
                case 2027828144:
                    int secondSize = Codec.readCount(buf);
                    this.secondList = new ArrayList(secondSize);
                    for (int i = 0; i < secondSize; i++)
                    {
                        FlaggedNameRecord record = (FlaggedNameRecord) BaseRecord.read(buf);
                        this.secondList.add(record);
                    }
                    break;
                    
                default:
                    readUnknown(buf, fieldLen, id, version);
            }
            // Checks or skips to the end of the field using the length read before its id.
            finishField(buf, startPosition, fieldLen, id);
        }

        return version + 1;
    }

    public int writeFields(ByteBuffer out)
    {
        int version = super.writeFields(out);
        byte count = 0;
        int startRec = beginRecord(out);

        // Lists built by the public constructor are never null; only a list that reading left
        // unset is skipped.
        if (firstList != null)
        {
            count++;
            int startPos = beginField(out, 2049338072);
            int listSize = firstList.size();
            Codec.write(listSize, out);
            for (Iterator it = firstList.iterator(); it.hasNext();)
            {
                FlaggedNameRecord rec = (FlaggedNameRecord) it.next();
                rec.toBytes(out);
                listSize--;
            }
            // The decrement and this assert check that the iterator yielded exactly the count
            // already written.
            assert listSize == 0;
            endField(out, startPos);
        }
        
        if (secondList != null)
        {
            count++;
            int startPos = beginField(out, 2027828144);
            int listSize = secondList.size();
            Codec.write(listSize, out);
            for (Iterator it = secondList.iterator(); it.hasNext();)
            {
                FlaggedNameRecord rec = (FlaggedNameRecord) it.next();
                rec.toBytes(out);
                listSize--;
            }
            assert listSize == 0;
            endField(out, startPos);
        }
        
        // count here is the number of lists written, from 0 to 2.
        closeRecord(out, count, startRec, version);

        return version + 1;
    }

    public Object clone()
    {
        return copy();
    }
}
