package app.sync;

/**
 * How the journal writes: with sync, each append is forced to disk before it returns.
 */
public class JournalOptions {
    final boolean sync;

    public JournalOptions(boolean sync) {
        this.sync = sync;
    }
}
