package app.sync;

/**
 * A rule of a folder's filter that decides whether a path is synced.
 */
public interface FilterRule {
}
