package app.sync;

/**
 * A request to transfer a match's item with the given options, opened as a dialog.
 */
public class TransferRequest {
    private final PathTarget target;
    private final TransferOptions options;

    public TransferRequest(PathTarget target, TransferOptions options) {
        this.target = target;
        this.options = options;
    }
}
