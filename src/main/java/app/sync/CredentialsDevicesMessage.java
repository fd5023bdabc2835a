/*
 * Carries a user's private key, user certificate and a list of device configurations as a message
 * built in reply to a request, and converts them to and from bytes. The device list holds at most
 * one entry per device id when filled through putDevice and removeDevice, and callers only ever
 * see a read-only view of it. readFields walks a counted sequence of length-prefixed fields keyed
 * by an integer id, so the fields may appear in any order and unknown ids go to readUnknown.
 * serialize writes each non-null part as such a field into the second buffer, then closes the
 * records in both buffers.
 */
package app.sync;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CredentialsDevicesMessage extends BaseMessage
{
    private UserKey userPrivateKey;
    private ByteBlob userCertificate;
    /**
     * Raw list of DeviceConfig entries; readFields replaces it wholesale when the device field is
     * present instead of merging into it.
     */
    private List devices;

    
    /**
     * The list starts empty rather than null, so a reply with no devices still writes a device
     * field with a zero count.
     */
    public CredentialsDevicesMessage(BaseMessage req, UserKey privateKey, ByteBlob cert)
    {
        super(req, (byte) 40);
        this.userPrivateKey = privateKey;
        this.userCertificate = cert;
        this.devices = new ArrayList();
    }
    
    // implementation ---------------------------------------------------------
    
    public UserKey getUserPrivateKey()
    {
        return userPrivateKey;
    }

    public ByteBlob getUserCertificate()
    {
        return userCertificate;
    }
    
    /**
     * Replaces both values together; a null for either means serialize leaves that field out.
     */
    public void setCredentials(UserKey userPrivateKey, ByteBlob userCertificate)
    {
        this.userPrivateKey = userPrivateKey;
        this.userCertificate = userCertificate;
    }
    
    /**
     * The view tracks later putDevice and removeDevice calls but rejects changes made through it.
     */
    public List getDevices()
    {
        return Collections.unmodifiableList(devices);
    }
    
    /**
     * Replaces an entry with the same id in place, keeping its position, or else appends. For
     * example, with [A, B], putting B' with B's id gives [A, B'], while putting C gives [A, B, C].
     */
    public void putDevice(DeviceConfig device)
    {
        for (int i = 0; i < devices.size(); i++)
        {
            DeviceConfig candidate = (DeviceConfig) devices.get(i);
            if (candidate.getDeviceId().equals(device.getDeviceId()))
            {
                devices.set(i, device);
                return; // done
            }
        }
        // id not found, so append to the list.
        devices.add(device);
    }
    
    /**
     * Removes only the first entry whose id matches; with no match the list is unchanged. deviceId
     * must not be null, because equals is called on it.
     */
    public void removeDevice(DeviceId deviceId)
    {
        for (int i = 0; i < devices.size(); i++)
        {
            DeviceConfig candidate = (DeviceConfig) devices.get(i);
            if (deviceId.equals(candidate.getDeviceId()))
            {
                devices.remove(i);
                return;
            }
        }
    }

    // BaseRecord implementation ----------------------------------------------
    
    public short getType()
    {
        return 42;
    }

    /**
     * Used for reading. The key and certificate stay null until readFields sets them; the device
     * list starts empty, as a message without a device field has none.
     */
    public CredentialsDevicesMessage()
    {
        super();
        this.devices = new ArrayList();
    }

    public int readFields(ByteBuffer buf)
    {
        int version = super.readFields(buf);        
        // The field count is a signed byte, so it can announce at most 127 fields, and a negative
        // value reads none.
        byte count = buf.get();
        for (int j = 0; j < count; j++)         
        {          
            // Each field is a length, then an id, then the value. startPosition marks where the
            // value begins so that finishField can use fieldLen to check or skip to the field's
            // end.
            int fieldLen = Codec.readFieldLength(buf);
            
            int id = buf.getInt();
            int startPosition = buf.position();
            switch(id)
            {
                case -427867956:  
                    userCertificate = ByteBlob.fromBuffer(buf);
                    break;
                    
                case -1121569785:  
                    userPrivateKey = UserKey.read(buf);
                    break;
                    
                case -1327419397:  
                    int deviceCount = Codec.readCount(buf);
                    // Each entry is read through BaseRecord.read and cast, so a record of any
                    // other type throws ClassCastException.
                    devices = new ArrayList(deviceCount);
                    for (int i = 0; i < deviceCount; i++)
                    {
                        DeviceConfig record = (DeviceConfig) BaseRecord.read(buf);                        
                        devices.add(record);
                    }
                    break;
                    
                default:
                    readUnknown(buf, fieldLen, id, version);
                    break;
            }
            finishField(buf, startPosition, fieldLen, id);
        }      
        // Returns one more than the version reported by the base class, the same pattern serialize
        // follows.
        return version + 1;
    }

    public int serialize(ByteBuffer buf, ByteBuffer dbr)
    {
        int version = super.serialize(buf, dbr);        
        byte count = 0;
        // The header in buf and the data record in dbr are opened before any field is written and
        // closed only after the last one. count tracks how many fields went in.
        int messagePosition = beginRecord(buf);
        int start = beginDataRecord(dbr);
        
        if (devices != null)
        {
            count++;
            int startPosition = beginField(dbr, -1327419397);
            int deviceCount = devices.size();
            // The count is written before the entries so a reader can presize its list. The
            // decrement and the assert check that the iterator yielded exactly that many entries.
            Codec.write(deviceCount, dbr);
            for (Iterator i = devices.iterator(); i.hasNext();)
            {
                DeviceConfig devBase = (DeviceConfig) i.next();
                devBase.toBytes(dbr);
                deviceCount--;
            }
            assert deviceCount == 0;
            endField(dbr, startPosition);
        }
        
        if (userCertificate != null)
        {
            count++;
            int startPosition = beginField(dbr, -427867956);
            userCertificate.toBytes(dbr);
            endField(dbr, startPosition);
        }
        
        if (userPrivateKey != null)
        {
            count++;
            int startPosition = beginField(dbr, -1121569785);
            userPrivateKey.toBytes(dbr);
            endField(dbr, startPosition);
        }
        
        // buf is closed first, then dbr is finished with the number of fields actually written (0
        // to 3).
        closeRecord(buf, (byte) 0, messagePosition, version);
        finishRecord(dbr, count, start, version);

        return version + 1;
    }
}
