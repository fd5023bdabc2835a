package app.sync;

/**
 * Receives the notices and errors that the text form of the dialogs (DialogHandler) gives
 * instead of opening windows.
 */
public interface MessageSink {
    /** A notice, as one line of text. */
    void post(String text);

    /** An error, as its title and message. */
    void show(String title, String message);
}
