package app.sync;

/**
 * A contact whose details are read from the account server: the waits return once they are read.
 */
public interface ContactFuture {
    /** Waits until the contact is read, at most timeout ms (0: no limit). */
    void await(long timeout) throws InterruptedException;

    void awaitTimeout(int timeout) throws InterruptedException;

    /** Waits as await does and returns the contact. */
    Object getWithTimeout(int timeout) throws InterruptedException;

    String getDisplayName();

    ContactProfile getProfile();
}
