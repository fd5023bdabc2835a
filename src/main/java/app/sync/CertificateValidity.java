package app.sync;

import java.io.IOException;
import java.util.Date;

/**
 * The validity of a certificate: the times it is valid from and until.
 */
public class CertificateValidity {
    private final Asn1Sequence certificate;

    public CertificateValidity(Asn1Sequence certificate) throws IOException {
        this.certificate = certificate;
    }

    public Time getNotBefore() {
        return new Time(certificate.certificate.getNotBefore());
    }

    public Time getNotAfter() {
        return new Time(certificate.certificate.getNotAfter());
    }

    /** A time of the certificate. */
    public static class Time {
        private final Date date;

        Time(Date date) {
            this.date = date;
        }

        public Date getDate() {
            return date;
        }
    }
}
