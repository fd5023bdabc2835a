package app.sync;

/**
 * Marks a value that identifies something, such as a device.
 */
public interface Identifier {
}
