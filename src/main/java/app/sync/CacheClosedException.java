package app.sync;

/**
 * The {@link DelayedCache} was closed.
 */
public class CacheClosedException extends IllegalStateException {
    private static final long serialVersionUID = 1L;
}
