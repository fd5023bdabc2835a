package app.sync;

/**
 * A symmetric cipher key.
 */
public interface CipherKey {
    byte[] getKeyBytes();
}
