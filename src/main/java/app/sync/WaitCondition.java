package app.sync;

/**
 * A condition that ends a scheduled wait early.
 */
public interface WaitCondition {
    boolean evaluate();
}
