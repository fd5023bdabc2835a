package app.sync;

/**
 * The device store's answer when a request failed.
 */
public class ErrorResponse {
    private final String message;

    public ErrorResponse(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
