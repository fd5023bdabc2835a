package app.sync;

/**
 * A ListingSession that ignores the progress; subclasses take the calls they need.
 */
public class ProgressAdapter implements ListingSession {
    public void worked(long work) {
    }

    public void done() {
    }
}
