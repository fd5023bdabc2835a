package app.sync;

/**
 * The options a job was created with.
 */
public interface JobOptions {
}
