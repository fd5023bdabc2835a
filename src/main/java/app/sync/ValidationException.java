package app.sync;

/**
 * A message does not belong to the node it is checked against.
 */
public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
