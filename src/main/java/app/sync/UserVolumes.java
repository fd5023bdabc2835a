package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's volumes and contacts (AppContext2.getVolumes()). Logging in comes with a
 * later issue: until then no user is logged in, who would have contacts and a password.
 */
class UserVolumes implements VolumeType {

    /** Sets the most contacts a listing returns (0: all); there are none to limit. */
    public void setLimit(int limit) {
    }

    /** The user's contacts: none, with no user logged in. */
    public List listContacts() {
        return new ArrayList();
    }

    /** Checks password against the logged-in user's password; fails with no user logged in. */
    public void checkName(String password) throws ApplicationException {
        throw new ApplicationException("No user is logged in", false);
    }
}
