package app.sync;

/**
 * Something that sends events to EventObservers.
 */
public interface EventSource {
}
