/*
 * Parses the DER bytes with the platform's X.509 CertificateFactory and wraps the resulting
 * certificate in the Asn1Sequence that getAsn1Object returns.
 */
package app.sync;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Reads a DER-encoded X.509 certificate; getAsn1Object is its top sequence.
 */
public class CertificateParser {
    private final Asn1Sequence certificate;

    public CertificateParser(byte[] data) throws IOException {
        try {
            certificate = new Asn1Sequence((X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(data)));
        } catch (CertificateException e) {
            // A parse failure surfaces as an IOException that keeps the original cause.
            throw new IOException("not a certificate", e);
        }
    }

    public Asn1Sequence getAsn1Object() {
        return certificate;
    }
}
