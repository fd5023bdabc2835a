package app.sync;

/**
 * The device refused an operation on an item; the code names the item's kind.
 */
public class RemoteErrorException extends StorageException {
    private final NodeSpec code;

    public RemoteErrorException(String message, NodeSpec code) {
        super(message);
        this.code = code;
    }

    public NodeSpec getCode() {
        return code;
    }
}
