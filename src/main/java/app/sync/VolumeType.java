package app.sync;

import java.util.List;

/**
 * The user's storage context: the source of the login and logout events.
 */
public interface VolumeType extends EventSource {

    /** Sets the most contacts listContacts returns; 0 for all. */
    void setLimit(int limit);

    /** The user's contacts (ContactEntry). */
    List listContacts();

    /** Checks password against the logged-in user's password. */
    void checkName(String password) throws ApplicationException;
}
