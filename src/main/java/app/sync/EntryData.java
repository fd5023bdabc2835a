package app.sync;

/**
 * An entry's state, as VersionedEntryListener applies it.
 */
public interface EntryData extends VersionedItem {
}
