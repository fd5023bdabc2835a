package app.sync;

/**
 * A node a command depends on: submit hands what resolve returns to the command's execute.
 */
public abstract class CommandNode {
    public abstract Object resolve();
}
