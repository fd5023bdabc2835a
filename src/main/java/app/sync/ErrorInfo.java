package app.sync;

/**
 * An error as the user sees it: a title and a message.
 */
public interface ErrorInfo {
    String getTitle();

    String getMessage();
}
