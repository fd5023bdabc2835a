package app.sync;

/**
 * The user account of a contact.
 */
public interface ContactUser {
    String getName();
}
