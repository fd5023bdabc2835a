package app.sync;

/**
 * One item's part of a transfer, as a visitor's operation factory makes it.
 */
public interface TransferOperation {
}
