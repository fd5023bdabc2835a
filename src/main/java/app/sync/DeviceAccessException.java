package app.sync;

/**
 * A device or its stored data could not be reached. The code tells why (for example 2: the
 * devices element is missing, 6: no such item, 8: network error, 16: access denied). Unchecked,
 * as the node methods that pass it on do not declare it.
 */
public class DeviceAccessException extends NodeException {
    private final int code;
    private final Object context;

    public DeviceAccessException(Throwable cause) {
        this(cause, cause == null ? null : cause.getMessage(), 0);
    }

    public DeviceAccessException(String message) {
        this(null, message, 0);
    }

    /** context is an ErrorContext or the Throwable that caused this; either may be null. */
    public DeviceAccessException(Object context, String message, int code) {
        super(message, context instanceof Throwable ? (Throwable) context : null);
        this.context = context;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public Object getContext() {
        return context;
    }

    /** True when the failure needs no report: the user cancelled the work. */
    public boolean isIgnorable() {
        return getCause() instanceof InterruptedException;
    }
}
