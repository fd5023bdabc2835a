package app.sync;

/**
 * An unexpected failure while handling a node, passed on unchecked.
 */
public class Event2 extends RuntimeException {

    public Event2() {
    }

    public Event2(Throwable cause) {
        super(cause);
    }
}
