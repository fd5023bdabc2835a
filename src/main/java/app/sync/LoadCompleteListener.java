package app.sync;

/**
 * Told when a LazyImage's data has been loaded (or failed to load).
 */
public interface LoadCompleteListener {
    void onComplete();
}
