package app.sync;

/**
 * Turns the chunks of a stored result into its items.
 */
public abstract class Collector {
}
