package app.sync;

import java.security.cert.X509Certificate;

/**
 * The top sequence of a certificate, as the JDK has read it.
 */
public class Asn1Sequence {
    final X509Certificate certificate;

    Asn1Sequence(X509Certificate certificate) {
        this.certificate = certificate;
    }
}
