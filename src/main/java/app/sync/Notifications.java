package app.sync;

/**
 * The user's notices. They come with the user's account; none exist yet.
 */
public class Notifications {

    private Notifications() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
