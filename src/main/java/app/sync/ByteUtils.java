package app.sync;

/**
 * Small helpers for byte arrays.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static boolean contains(byte[] values, byte value) {
        for (byte b : values) {
            if (b == value) {
                return true;
            }
        }
        return false;
    }

    /** Whether two keys are the same; an absent key equals none. */
    public static boolean equal(String a, String b) {
        return a != null && a.equals(b);
    }
}
