package app.sync;

/**
 * What a command works on.
 */
public class CommandContext {
    private final Object[] args;
    private final java.util.List<Object> added = new java.util.ArrayList<Object>();

    public CommandContext(Object... args) {
        this.args = args;
    }

    /** Adds the content of a new node, which submit loads. */
    public void add(Object message) {
        added.add(message);
    }

    public java.util.List<Object> getAdded() {
        return added;
    }

    public Object[] getArgs() {
        return args;
    }
}
