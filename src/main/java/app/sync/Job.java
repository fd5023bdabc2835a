package app.sync;

/**
 * A job of the sync engine, as its listeners see it.
 */
public interface Job {

    String getDescription();
}
