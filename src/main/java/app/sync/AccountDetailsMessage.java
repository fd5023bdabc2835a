/*
 * Carries account details as a tagged message, converted to and from a ByteBuffer by read and
 * write. write puts the timestamp in the fixed-field area of the main buffer. Every other field
 * that is non-null goes into the tagged area of a temporary buffer, framed by beginField and
 * endField with its own int tag. read takes a one-byte field count and dispatches each field on
 * its tag, so fields may arrive in any order.
 */
package app.sync;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class AccountDetailsMessage extends TaggedMessage {
    /**
     * Every field but timestamp is optional on the wire: write leaves out a null one, and read
     * leaves it unchanged when its tag does not appear.
     */
    private DeviceId deviceId;
    private String alias;
    private UserKey avatar;
    private NodeSpec publicKey;
    private String username;
    private String password;
    private ByteBlob encryptedKey;
    private long timestamp;

    public AccountDetailsMessage(NodeSpec spec) {
        super(spec);
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(DeviceId deviceId) {
        this.deviceId = deviceId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public UserKey getAvatar() {
        return avatar;
    }

    public void setAvatar(UserKey avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public NodeSpec getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(NodeSpec publicKey) {
        this.publicKey = publicKey;
    }

    public ByteBlob getEncryptedKey() {
        return encryptedKey;
    }

    public void setEncryptedKey(ByteBlob encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    @Override
    public short getType() {
        return 7705;
    }

    @Override
    protected int[] requiredTags() {
        return null;
    }

    public AccountDetailsMessage() {
    }

    @Override
    public int read(ByteBuffer a_buf) {
        // The base class reads its part first, so this class's fields start where it leaves the
        // buffer position.
        int _maxsize = super.read(a_buf);
        // The count is one signed byte, so at most 127 fields are read, and a count of 0 reads
        // none.
        byte _size = a_buf.get();
        for (int i = 0; i < _size; i++) {
            // Each field starts with its size and a four-byte tag; pos records where the value
            // begins, so checkFieldEnd gets the start and the declared size after the value is
            // parsed.
            int fieldSize = Wire.readSize(a_buf);
            int tag = a_buf.getInt();
            int pos = a_buf.position();
            // Dispatch is by tag only, so a repeated tag overwrites the earlier value.
            switch (tag) {
                case 1952399767:
                    encryptedKey = ByteBlob.fromBuffer(a_buf);
                    break;
                case -668811523:
                    timestamp = Wire.readLong(a_buf);
                    break;
                case -265713450:
                    username = Wire.readString(a_buf);
                    break;
                case -961232864:
                    publicKey = NodeSpec.fromBuffer(a_buf);
                    break;
                case -1876070948:
                    avatar = UserKey.fromBuffer(a_buf);
                    break;
                case 780988929:
                    alias = Wire.readString(a_buf);
                    break;
                case 1216985755:
                    password = Wire.readString(a_buf);
                    break;
                case 1109191185:
                    deviceId = DeviceId.createFromData(a_buf);
                    break;
                default:
                    // An unknown tag goes to readUnknownField with its declared size instead of
                    // ending the loop.
                    readUnknownField(a_buf, fieldSize, tag, _maxsize);
            }
            checkFieldEnd(a_buf, pos, fieldSize, tag);
        }
        return _maxsize + 1;
    }

    @Override
    public int write(ByteBuffer a_buf, ByteBuffer a_tempbuf) {
        int _maxsize = super.write(a_buf, a_tempbuf);
        // _size must rise once for each field written to a_tempbuf, because endTaggedFields
        // records it; with only alias and username set it ends at 2.
        byte _size = 0;
        int fixedStart = beginFixedFields(a_buf);
        int taggedStart = beginTaggedFields(a_tempbuf);
        if (encryptedKey != null) {
            _size++;
            int _off = beginField(a_tempbuf, 1952399767);
            encryptedKey.toBytes(a_tempbuf);
            endField(a_tempbuf, _off);
        }
        if (deviceId != null) {
            _size++;
            int _off = beginField(a_tempbuf, 1109191185);
            deviceId.toBytes(a_tempbuf);
            endField(a_tempbuf, _off);
        }
        if (alias != null) {
            _size++;
            int _off = beginField(a_tempbuf, 780988929);
            Wire.writeString(alias, a_tempbuf);
            endField(a_tempbuf, _off);
        }
        // the timestamp is always written, as the only fixed field
        byte _fixedSize = 1;
        // beginField returns the offset that endField needs, so each beginField must be closed by
        // an endField on the same buffer.
        int _timeOff = beginField(a_buf, -668811523);
        Wire.writeLong(timestamp, a_buf);
        endField(a_buf, _timeOff);
        if (password != null) {
            _size++;
            int _off = beginField(a_tempbuf, 1216985755);
            Wire.writeString(password, a_tempbuf);
            endField(a_tempbuf, _off);
        }
        if (avatar != null) {
            _size++;
            int _off = beginField(a_tempbuf, -1876070948);
            avatar.toBytes(a_tempbuf);
            endField(a_tempbuf, _off);
        }
        if (publicKey != null) {
            _size++;
            int _off = beginField(a_tempbuf, -961232864);
            publicKey.toBytes(a_tempbuf);
            endField(a_tempbuf, _off);
        }
        if (username != null) {
            _size++;
            int _off = beginField(a_tempbuf, -265713450);
            Wire.writeString(username, a_tempbuf);
            endField(a_tempbuf, _off);
        }
        // The fixed area is closed on a_buf and the tagged area on a_tempbuf, each with the start
        // position taken before any field was written.
        endFixedFields(a_buf, _fixedSize, fixedStart, _maxsize);
        endTaggedFields(a_tempbuf, _size, taggedStart, _maxsize);
        return _maxsize + 1;
    }
}
