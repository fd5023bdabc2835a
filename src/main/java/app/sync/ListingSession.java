package app.sync;

/**
 * Progress of a long task.
 */
public interface ListingSession {
    void worked(long work);

    void done();
}
