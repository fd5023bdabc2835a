package com.lanladex.roof.exception;

/**
 * Thrown for an error code that has no known meaning.
 */
public class UnknownErrorException extends RoofException {

    /**
     * The raw code is kept so callers can still inspect it through getErrorCode.
     */
    private int errorCode;

    public UnknownErrorException(final int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * For example, code 42 gives "unknown error: 42".
     */
    public String getMessage() {
        return new StringBuilder().append("unknown error: ").append(this.errorCode).toString();
    }
}
