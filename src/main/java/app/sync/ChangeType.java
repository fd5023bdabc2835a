/*
 * Names three kinds of change: an item added, removed or modified.
 */
package app.sync;

public enum ChangeType {
    ADDED,
    REMOVED,
    MODIFIED
}
