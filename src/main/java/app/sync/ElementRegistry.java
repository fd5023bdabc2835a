package app.sync;

/** Resolves the elements of path matchers (SyncRegistry). */
public interface ElementRegistry {
}
