/*
 * Serves one fetched AccountDetailsMessage as an authentication provider. The password and
 * username come straight from the message, its avatar serves as the private key, and its encrypted
 * key serves as the user certificate.
 */
package app.sync;

import com.lanladex.roof.capabilities.IAuthenticationProvider;

class NasAuthProvider implements IAuthenticationProvider {

    final NasAccountManager owner;
    private final AccountDetailsMessage credentials;

    NasAuthProvider(NasAccountManager owner, AccountDetailsMessage reg) {
        this.owner = owner;
        this.credentials = reg;
    }

    public String getUsername() {
        return credentials.getUsername();
    }

    public UserKey getUserPrivateKey() {
        return credentials.getAvatar();
    }

    public String getPassword() {
        return credentials.getPassword();
    }

    public ByteBlob getUserCertificate() {
        return credentials.getEncryptedKey();
    }

}
