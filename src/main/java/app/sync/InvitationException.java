package app.sync;

/**
 * An invitation could not be sent.
 */
public class InvitationException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
