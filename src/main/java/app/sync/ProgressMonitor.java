package app.sync;

/**
 * Told how much work was done.
 */
public interface ProgressMonitor {

    void worked(long amount);
}
