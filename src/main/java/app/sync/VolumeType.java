package app.sync;

/**
 * The user's storage context: the source of the login and logout events.
 */
public interface VolumeType extends EventSource {
}
