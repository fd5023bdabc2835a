package app.sync;

import java.io.IOException;

/**
 * A device or server answered what the protocol does not allow.
 */
public class ProtocolException extends IOException {
    public ProtocolException(String message) {
        super(message);
    }
}
