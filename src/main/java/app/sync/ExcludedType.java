package app.sync;

/** A path that is never synced: the walk up to a sync root ends at it (SyncRegistry). */
public interface ExcludedType extends PathMatch {
}
