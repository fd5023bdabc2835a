package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's volumes and contacts (UserContext.getVolumes()).
 */
class UserVolumes implements VolumeType {

    /** Sets the most contacts a listing returns (0: all); there are none to limit. */
    public void setLimit(int limit) {
    }

    /** The user's contacts: none, with no user logged in. */
    public List listContacts() {
        return new ArrayList();
    }

    /** Checks password against the logged-in user's password at the account server; fails with no user logged in. */
    public void checkName(String password) throws ApplicationException {
        try {
            if (AccountServer.get().login(UserContext.getCurrentUser().getNameString(), password)) {
                return;
            }
        }
        catch (DeviceAccessException e) {
            throw new ApplicationException("No user is logged in", false);
        }
        throw new ApplicationException("Wrong password", false);
    }
}
