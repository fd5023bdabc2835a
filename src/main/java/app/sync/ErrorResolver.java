package app.sync;

/**
 * Explains a device error to the user: the error it stands for and a tip to solve it.
 */
public interface ErrorResolver {
    /** The error for a code, or null when it is unknown. */
    ErrorInfo resolve(NodeSpec code);

    /** A tip for the error, or null when there is none. */
    String getTip(ErrorInfo error);
}
