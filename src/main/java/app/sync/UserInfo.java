package app.sync;

/** The logged-in user, as the account server names it. */
public class UserInfo {
    private final String name;

    UserInfo(String name) {
        this.name = name;
    }

    /** Waits up to timeout milliseconds until the user is known; here it always is. */
    public void await(int timeout) throws DeviceAccessException, InterruptedException {
    }

    /** The user's node. */
    public NodeSpec getLocalNode() {
        return UserContext.getUserSession().getUserId();
    }

    public String getNameString() {
        return name;
    }
}
