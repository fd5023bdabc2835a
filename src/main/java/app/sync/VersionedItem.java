package app.sync;

/**
 * A state of a synced item; a later state has a higher version.
 */
public interface VersionedItem {

    int getVersion();
}
