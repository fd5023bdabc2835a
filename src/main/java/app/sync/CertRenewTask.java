/*
 * Keeps the user certificate renewed by re-running itself on the manager's timer. Each run either
 * creates a certificate or measures how far the current one is through its validity, then picks
 * the next delay. A missing or due certificate is replaced and checked again a week later. A valid
 * one is checked again once it reaches 75% of its validity. When nothing else sets the delay, the
 * next attempt is one minute away.
 */
package app.sync;

import java.io.IOException;

class CertRenewTask implements Runnable {
    final NasAccountManager manager;

    CertRenewTask(NasAccountManager manager) {
        this.manager = manager;
    }

    public void run() {
        // Fallback delay in milliseconds; it survives when an exception skips every later
        // assignment.
        long delay = 60000;
        try {
            ByteBlob cert = manager.getAccount().getDeviceStore().getUserCertificate();
            if (cert == null) {
                this.manager.createUserCertificate();
                // check again in one week
                delay = 24 * 60 * 60 * 1000 * 7;
            } else {
                CertificateParser parser = new CertificateParser(cert.getData());
                long expires = 0;
                try {
                    CertificateValidity validity = new CertificateValidity((Asn1Sequence) parser.getAsn1Object());
                    long notBefore = validity.getNotBefore().getDate().getTime();
                    long notAfter = validity.getNotAfter().getDate().getTime();
                    // Divides before multiplying, so for a validity span of 1000 ms this gives
                    // notBefore + 75 * 10 = notBefore + 750.
                    expires = notBefore + 75 * ((notAfter - notBefore) / 100);
                } catch (IOException e) {
                    manager.log.error("failed to read user certificate", e);
                }
                long now = System.currentTimeMillis();
                // If the certificate could not be parsed, expires is still 0, so this branch
                // replaces it.
                if (now > expires) {
                    // need to create new certificate
                    this.manager.createUserCertificate();
                    delay = 24 * 60 * 60 * 1000 * 7;
                } else {
                    // schedule this task again in 75 % of the valid certificate time
                    delay = expires - now;
                }
            }
        } catch (DeviceAccessException e) {
            // ignored, the task is rescheduled below
        } catch (BaseErrorException e) {
            manager.log.error("failed to renew user certificate", e);
        } catch (IOException e) {
            manager.log.error("failed to renew user certificate", e);
        }
        // An interrupted thread ends the chain, because no further run is queued.
        if (!Thread.currentThread().isInterrupted()) {
            manager.scheduleRenewal(delay);
        }
    }
}
