package app.sync;

/**
 * The result of a check or an operation: information or an error, with the field it concerns.
 * It is done when that field is filled in (or there is none).
 */
public class OperationResult {
    private final ContentDescriptor type;
    private final String message;
    private final Field field;

    public OperationResult(ContentDescriptor type, String message) {
        this(type, message, null);
    }

    public OperationResult(ContentDescriptor type, String message, Field field) {
        this.type = type;
        this.message = message;
        this.field = field;
    }

    public boolean isDone() {
        return field == null || field.isMet();
    }

    public boolean isFailed() {
        return type == ContentDescriptor.ERROR;
    }

    /** 0 for information, 1 for an error (as BaseDialog.showMessage reads it). */
    public int getErrorCode() {
        return isFailed() ? 1 : 0;
    }

    public ContentDescriptor getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
