package app.sync;

import java.nio.ByteBuffer;

/**
 * An error the account server answered with.
 */
public class BaseErrorException extends RuntimeException {
    public BaseErrorException(String message) {
        super(message);
    }

    public BaseErrorException(Throwable inner) {
        super(inner);
    }

    public BaseErrorException() {
    }

    /** Reads the field of the given type; the base error has none of its own. */
    protected void readField(ByteBuffer buffer, int type) {
    }

    protected void writeFields(ByteBuffer buffer) {
    }

    /** The error's type code on the wire. */
    public short getType() {
        return 0;
    }
}
