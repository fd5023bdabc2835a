package app.sync;

/** A folder on a path: the walk up to a sync root goes on through it (SyncRegistry). */
public interface FolderPath extends PathMatch {
}
