package app.sync;

/**
 * How items are transferred into a folder.
 */
public enum TransferOptions {
    MOVE, COPY
}
