package app.sync;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * A new key pair of the user: the private key (getUserKey) and the spec the public key is
 * certified under (getPublicSpec, type 11 like a user's node, ids from the key's hash).
 */
public class KeyPairHolder {
    private final KeyPair pair;

    public KeyPairHolder() {
        try {
            pair = KeyPairGenerator.getInstance("EC").generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public UserKey getUserKey() {
        return new UserKey(pair.getPrivate().getEncoded());
    }

    public NodeSpec getPublicSpec() {
        byte[] key = pair.getPublic().getEncoded();
        return new NodeSpec((byte) 11, Arrays.hashCode(key), Arrays.hashCode(Arrays.copyOf(key, key.length / 2)));
    }
}
