package com.lanladex.roof.exception;

/**
 * The device does not offer, or could not give, the requested interface.
 */
public class InterfaceUnavailableException extends RoofException {

    public InterfaceUnavailableException() {
    }

    public InterfaceUnavailableException(String message) {
        super(message);
    }

    public InterfaceUnavailableException(Throwable cause) {
        super(cause);
    }
}
