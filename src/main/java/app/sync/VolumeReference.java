package app.sync;

/**
 * The volume or owner an item belongs to, by its name.
 */
public interface VolumeReference {
    String getDisplayName();
}
