package app.sync;

/**
 * Holds the account server's answer to a request: its result, or the error it answered with.
 */
public class ResponseHolder {
    private Object result;
    private ClaimException error;

    public void set(Object result) {
        this.result = result;
    }

    public void fail(ClaimException error) {
        this.error = error;
    }

    public Object getResult() throws ClaimException {
        if (error != null) {
            throw error;
        }
        return result;
    }
}
