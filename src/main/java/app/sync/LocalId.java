package app.sync;

import com.lanladex.device.DeviceId;

import java.util.Objects;

/**
 * The local part of a device id (the two local longs), which stays the same when the device is
 * registered and gets its global id; with an optional qualifier. Equal by value, so it keys maps.
 */
public final class LocalId {
    private final long part1;
    private final long part2;
    private final Object qualifier;

    public LocalId(DeviceId id, Object qualifier) {
        this.part1 = id.localidp1;
        this.part2 = id.localidp2;
        this.qualifier = qualifier;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LocalId)) {
            return false;
        }
        LocalId id = (LocalId) other;
        return id.part1 == part1 && id.part2 == part2 && Objects.equals(id.qualifier, qualifier);
    }

    @Override
    public int hashCode() {
        return new HashBuilder().addLong(part1).addLong(part2).build() ^ Objects.hashCode(qualifier);
    }

    @Override
    public String toString() {
        return String.format("%016x%016x", part1, part2);
    }
}
