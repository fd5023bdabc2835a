package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to user accounts on a NAS device.
 * Acts as an intermediary between the higher-level application and the low-level user configuration facade.
 * Errors reported by the facade are handled here where a method does not declare them.
 */
public class AccountRepository extends BaseRepository {

    /**
     * Internal facade responsible for performing low-level operations on the user configuration.
     */
    private final UsersConfigurationFacade backend;

    /**
     * Returns all available user account names.
     * <p>
     * This is a utility method delegating to {@link UsersConfigurationFacade#getContactNames()}.
     * </p>
     *
     * @return an array of user account names.
     */
    public static String[] listNames() {
        // Static, so it works without an instance or device; it calls the facade class directly
        // rather than the backend field.
        return UsersConfigurationFacade.getContactNames();
    }

    /**
     * Constructs a new instance linked to the given NAS device.
     *
     * @param device the NAS device from which user accounts will be managed.
     * @param backend the facade used for the user configuration.
     */
    protected AccountRepository(final NasDevice device, final UsersConfigurationFacade backend) {
        // The device is kept by BaseRepository; open, isConnected and hasCurrentUser read it from
        // there, while user operations go through backend.
        super(device);
        this.backend = backend;
    }

    /**
     * Passes the login name to {@link UsersConfigurationFacade#addUser(String)}.
     *
     * @param login the login name.
     * @throws ApplicationException if the backend reports an error.
     */
    public void addUser(final String login) throws ApplicationException {
        backend.addUser(login);
    }

    /**
     * Delegates to {@link UsersConfigurationFacade#canRemove(UserEntry)}.
     *
     * @param user the user to validate.
     * @return the backend's result; false if the backend reports an error.
     */
    public boolean canRemove(final UserEntry user) {
        try {
            return backend.canRemove(user);
        } catch (ApplicationException e) {
            handleError(e);
            return false;
        }
    }

    /**
     * Checks whether it is allowed to edit.
     *
     * @param user the user to validate.
     * @return true if edit is allowed; false otherwise.
     */
    public boolean canEdit(final UserEntry user) {
        try {
            return backend.canEdit(user);
        } catch (ApplicationException e) {
            // Errors go to handleError and the method answers false, so a caller cannot tell a
            // refusal from a backend failure.
            handleError(e);
            return false;
        }
    }

    /**
     * Delegates to {@link UsersConfigurationFacade#discardUser(UserEntry)}.
     *
     * @param user the user to discard.
     * @throws ApplicationException if the backend reports an error.
     */
    public void delete(final UserEntry user) throws ApplicationException {
        backend.discardUser(user);
    }

    /**
     * Opens a user for editing.
     *
     * @param user the user to edit.
     * @return an instance of {@link EditUserFacade} for modifying the user.
     */
    public EditUserFacade open(final UserEntry user) {
        // Builds a new facade on every call from the device alone; the backend is not involved.
        return new EditUserFacade(user, device);
    }

    /**
     * Returns all users configured on the device.
     *
     * @return a list of configured users.
     */
    public List listAll() {
        try {
            return backend.getUsers();
        } catch (ApplicationException e) {
            handleError(e);
            // A failure yields a fresh empty list, which looks the same to callers as a device
            // with no users.
            return new ArrayList<>();
        }
    }

    /**
     * Checks whether the device is connected and online.
     * <p>
     * On local systems, the connection check always succeeds.
     * </p>
     *
     * @return true if the device is ready to use; false otherwise.
     */
    public boolean isConnected() {
        // Local devices never consult the connection status, so they count as connected even when
        // it is not ONLINE.
        return device.isLocal() || device.getConnectionStatus() == ConnectionState.ONLINE;
    }

    /**
     * Checks whether the given user exists on this instance's NAS device.
     *
     * @param user the user to check.
     * @return true if the user exists on the NAS device; false otherwise.
     */
    public boolean isOwnUser(final UserEntry user) {
        return backend.isOwnUser(user);
    }

    /**
     * Checks whether the current user has administrator privileges.
     *
     * @return true if the current user is an admin; false otherwise.
     */
    public boolean canManage() {
        try {
            return backend.isCurrentUserAdmin();
        } catch (ApplicationException e) {
            handleError(e);
            // False covers both a non-admin current user and a backend error.
            return false;
        }
    }

    /**
     * Checks whether the current user exists on the device.
     *
     * @return true if the current user exists; false otherwise.
     */
    public boolean hasCurrentUser() {
        // Read outside the try, so only ApplicationException from the lookup is handled; anything
        // thrown here reaches the caller.
        final String currentUsername = device.getDeviceConfig().getUsername();
        try {
            return hasAccount(currentUsername);
        } catch (ApplicationException e) {
            handleError(e);
            return false;
        }
    }

    /**
     * Delegates to {@link UsersConfigurationFacade#isLastAdmin(UserEntry)}.
     *
     * @param user the user to check.
     * @return the backend's result.
     */
    public boolean isLastAdmin(final UserEntry user) {
        return backend.isLastAdmin(user);
    }
    /**
     * Verifies whether the specified user has administrative privileges.
     *
     * @param login user's login name.
     * @return true if the user has administrative privileges; false otherwise.
     */
    public boolean isAdmin(final String login) {
        try {
            // Answers the backend's admin check for this login, not plain existence; hasAccount is
            // the existence check.
            return backend.isAdmin(login);
        } catch (ApplicationException e) {
            handleError(e);
            return false;
        }
    }

    /**
     * Checks if a user account exists.
     *
     * @param login login of the account to check.
     * @return true if the account exists.
     * @throws ApplicationException if the check fails.
     */
    public boolean hasAccount(final String login) throws ApplicationException {
        // Unlike most methods here, the error is declared and passed on; hasCurrentUser is the
        // variant that handles it.
        return backend.userExists(login);
    }

    /**
     * Persists changes to the underlying storage.
     * <p>
     * This is a utility method delegating to {@link UsersConfigurationFacade#commit()}.
     * </p>
     *
     * @throws ApplicationException if an error occurs during persistence.
     */
    public void save() throws ApplicationException {
        backend.commit();
    }

    /**
     * Finds a user account by login.
     * <p>
     * This is a utility method delegating to {@link UsersConfigurationFacade#findUser(String, boolean)}.
     * </p>
     *
     * @param login the login name to search for.
     * @param autoShare flag passed on to the backend.
     * @return the user entry, or null if the backend reports an error.
     */
    public UserEntry findUser(final String login, final boolean autoShare) {
        try {
            return backend.findUser(login, autoShare);
        } catch (ApplicationException e) {
            handleError(e);
            // Null on a backend error, so callers must check before using the result.
            return null;
        }
    }
}
