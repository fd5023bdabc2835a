package app.sync;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The text form of an encoded key that the native client takes: PEM (base64 in 64-column lines
 * between PRIVATE KEY markers), as bytes.
 */
public final class KeyEncoding {
    private KeyEncoding() {
    }

    public static byte[] encode(byte[] key) {
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(key);
        return ("-----BEGIN PRIVATE KEY-----\n" + body + "\n-----END PRIVATE KEY-----\n")
                .getBytes(StandardCharsets.US_ASCII);
    }
}
