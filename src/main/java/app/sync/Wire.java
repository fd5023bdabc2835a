package app.sync;

import java.nio.ByteBuffer;

/**
 * The field framing of commands: a field's size is an int.
 */
public final class Wire {
    private Wire() {
    }

    public static int readSize(ByteBuffer buf) {
        return buf.getInt();
    }
}
