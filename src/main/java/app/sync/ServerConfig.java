package app.sync;

/**
 * The kind of a device: a computer or a network storage device. The ordinal goes to native code.
 */
public enum ServerConfig {
    PC, NAS
}
