package app.sync;

/**
 * The profile of a contact, read from the account server.
 */
public interface ContactProfile {
    /** Waits until the profile is read, at most timeout ms (0: no limit), and returns it. */
    Object getWithTimeout(int timeout) throws InterruptedException;

    ContactIdentity getIdentity();
}
