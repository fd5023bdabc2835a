package app.sync;

/**
 * What a command works on.
 */
public class CommandContext {
    private final Object[] args;

    public CommandContext(Object... args) {
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }
}
