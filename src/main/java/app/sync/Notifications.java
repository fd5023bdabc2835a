package app.sync;

/**
 * The user's notices. They come with the user's account (a later issue); none exist yet.
 */
public class Notifications {

    private Notifications() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
