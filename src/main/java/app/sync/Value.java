package app.sync;

/**
 * A value the device store answers with.
 */
public class Value {
    private final Object content;

    public Value(Object content) {
        this.content = content;
    }

    public Object getContent() {
        return content;
    }
}
