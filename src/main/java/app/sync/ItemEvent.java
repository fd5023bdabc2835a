package app.sync;

/**
 * The user action that started a transfer.
 */
public class ItemEvent {
}
