package app.sync;

/** The set-up of a new user: the folders of the logged-in user. */
public class DefaultUser {
    private static final UserFolders FOLDERS = new UserFolders();

    private DefaultUser() {
    }

    public static UserFolders getFolders() throws DeviceAccessException {
        UserContext.getUserSession();
        return FOLDERS;
    }
}
