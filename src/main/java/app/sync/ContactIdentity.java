package app.sync;

/**
 * How a contact is known to the account server.
 */
public interface ContactIdentity {
    /** The contact's e-mail address. */
    String getIdentifier();
}
