package app.sync;

/**
 * A match that is locked against changes by others.
 */
public interface LockedPathMatch extends PathMatch {
}
