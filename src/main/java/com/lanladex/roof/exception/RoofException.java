package com.lanladex.roof.exception;

/**
 * A failure reported by the device client library or on the way to the device. Unchecked: the
 * interface methods that pass it on do not declare it.
 */
public class RoofException extends RuntimeException {

    public RoofException() {
    }

    public RoofException(String message) {
        super(message);
    }

    public RoofException(Throwable cause) {
        super(cause);
    }

    public RoofException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The library's error code; 0 when there is none. */
    public int getErrorCode() {
        return 0;
    }
}
