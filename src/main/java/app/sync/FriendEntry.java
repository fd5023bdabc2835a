package app.sync;

/**
 * A friend of the user.
 */
public class FriendEntry {
}
