package app.sync;

import java.nio.ByteBuffer;

/**
 * Encrypts or decrypts a buffer's remaining bytes with a key and an initialisation vector;
 * appendTag adds (on encryption) or checks (on decryption) the authentication tag at the end.
 */
public interface EncryptionScheme {
    ByteBuffer transform(CipherKey key, ByteBuffer input, byte[] iv, boolean encrypt, boolean appendTag);

    void transformInto(CipherKey key, ByteBuffer input, ByteBuffer output, byte[] iv, boolean encrypt,
            boolean appendTag);
}
