/*
 * Turns one device's settings into a tagged record and back. writeFields emits a field count and
 * then fields that each carry an int id. readFields loops over that count, matches each id and
 * passes any it doesn't know to readUnknown. A record read without some field keeps that field's
 * initial value, so one that lacks the enabled flag reads back as enabled.
 */
package app.sync;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

/**
 * What the program keeps about one device: its id, name, kind, the login used on it and whether
 * remote access is on. Stored as a tagged record (type 1453); fields that are null are left out.
 */
public class DeviceConfig extends BaseRecord {
    /**
     * Each id is the String.hashCode of a fixed name, so it is the same in every run; changing a
     * name string changes its id, and stored fields with the old id then go to readUnknown.
     */
    private static final int ID = "deviceId".hashCode();
    private static final int NAME = "displayName".hashCode();
    private static final int USER = "username".hashCode();
    private static final int PASSWORD = "password".hashCode();
    private static final int KIND = "serverConfig".hashCode();
    private static final int REMOTE = "remoteAccess".hashCode();
    private static final int ENABLED = "enabled".hashCode();

    private DeviceId deviceId;
    private String displayName;
    private String username;
    private String password;
    /**
     * These defaults hold for new configs and for reads whose record lacks the field.
     */
    private ServerConfig serverConfig = ServerConfig.NAS;
    private boolean remoteAccessEnabled;
    private boolean enabled = true;
    private String certificateId;

    public DeviceConfig(DeviceId deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceConfig(DeviceConfig other) {
        this.deviceId = other.deviceId;
        this.displayName = other.displayName;
        this.username = other.username;
        this.password = other.password;
        this.serverConfig = other.serverConfig;
        this.remoteAccessEnabled = other.remoteAccessEnabled;
        this.enabled = other.enabled;
    }

    /** For reading; the fields come from readFields. */
    DeviceConfig() {
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /** The id of the certificate issued for the device's login; null while none is. */
    public String getCertificateId() {
        return certificateId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public void setType(ServerConfig serverConfig) {
        setServerConfig(serverConfig);
    }

    public boolean isRemoteAccessEnabled() {
        return remoteAccessEnabled;
    }

    public void setRemoteAccess(boolean remoteAccess) {
        setRemoteAccessEnabled(remoteAccess);
    }

    public void setRemoteAccessEnabled(boolean remoteAccessEnabled) {
        this.remoteAccessEnabled = remoteAccessEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public short getType() {
        return 1453;
    }

    public int writeFields(ByteBuffer out) {
        // The superclass writes its fields first; this method returns the superclass's version
        // plus one, as readFields does.
        int version = super.writeFields(out);
        int start = beginRecord(out);
        // count must equal the number of fields written, since readFields loops exactly that many
        // times; with a display name but no user name or password it is 1 + 1 + 0 + 0 + 3 = 5.
        byte count = 0;
        int field = beginField(out, ID);
        // The id is always written, so deviceId must not be null here or toBytes throws
        // NullPointerException.
        deviceId.toBytes(out);
        endField(out, field);
        count++;
        count += writeString(out, NAME, displayName);
        count += writeString(out, USER, username);
        count += writeString(out, PASSWORD, password);
        field = beginField(out, KIND);
        // Stored as the enum ordinal in one byte, so reordering ServerConfig's constants changes
        // what existing records read back as.
        Codec.write((byte) serverConfig.ordinal(), out);
        endField(out, field);
        field = beginField(out, REMOTE);
        Codec.write(remoteAccessEnabled, out);
        endField(out, field);
        field = beginField(out, ENABLED);
        Codec.write(enabled, out);
        endField(out, field);
        count += 3;
        closeRecord(out, count, start, version);
        return version + 1;
    }

    /**
     * Returns 0 and writes nothing for a null value, 1 otherwise, so the caller can add the result
     * to the field count.
     */
    private int writeString(ByteBuffer out, int id, String value) {
        if (value == null) {
            return 0;
        }
        int field = beginField(out, id);
        Codec.writeString(value, out);
        endField(out, field);
        return 1;
    }

    public int readFields(ByteBuffer buf) {
        int version = super.readFields(buf);
        // Each field is a length, an int id and then the value; start marks where the value
        // begins, so finishField gets the start and length of every field, known or not.
        byte count = buf.get();
        for (int i = 0; i < count; i++) {
            int length = Codec.readFieldLength(buf);
            int id = buf.getInt();
            int start = buf.position();
            if (id == ID) {
                deviceId = DeviceId.createFromData(buf);
            } else if (id == NAME) {
                displayName = Codec.readString(buf);
            } else if (id == USER) {
                username = Codec.readString(buf);
            } else if (id == PASSWORD) {
                password = Codec.readString(buf);
            } else if (id == KIND) {
                serverConfig = ServerConfig.values()[Codec.readByte(buf)];
            } else if (id == REMOTE) {
                remoteAccessEnabled = Codec.readBoolean(buf);
            } else if (id == ENABLED) {
                enabled = Codec.readBoolean(buf);
            } else {
                // Ids other than the seven above go to readUnknown with the field's length and the
                // record version.
                readUnknown(buf, length, id, version);
            }
            finishField(buf, start, length, id);
        }
        return version + 1;
    }

    @Override
    public String toString() {
        // A null display name shows as the text null.
        return displayName + " (" + deviceId + ")";
    }
}
