package app.sync;

/**
 * The account server refused an invitation.
 */
public class InviteException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
