/*
 * Parses hex text to bytes; HexFormat rejects odd lengths and non-hex characters.
 */
package app.sync;

import java.util.HexFormat;

/** Hex text to bytes. */
public final class HexUtils {
    private HexUtils() {
    }

    public static byte[] fromHexString(String hex) {
        return HexFormat.of().parseHex(hex);
    }
}
