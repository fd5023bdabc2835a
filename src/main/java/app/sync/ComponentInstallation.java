/*
 * Base for components that are downloaded and installed. Subclasses supply install, the available
 * version and the component type. download and checkFile are helpers for them. download fetches a
 * URL into a new temporary folder, reports each chunk to the session and checks the final length.
 * checkFile compares the file's MD5 with an expected hex string.
 */
package app.sync;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.file.Files;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * A component the program downloads and installs: its setup is fetched, checked against its MD5
 * hash and run.
 */
public abstract class ComponentInstallation implements Installation, Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final boolean checkForUpdate;
    private final boolean justCheckForUpdate;

    protected ComponentInstallation(String name, boolean checkForUpdate, boolean justCheckForUpdate) {
        this.name = name;
        this.checkForUpdate = checkForUpdate;
        this.justCheckForUpdate = justCheckForUpdate;
    }

    public abstract void install(ListingSession session) throws IOException, InterruptedException,
            AuthenticationException;

    public abstract String getAvailableVersion();

    public abstract ComponentType getType();

    public String getComponentName() {
        return name;
    }

    /** Whether the program must restart after the installation. */
    public boolean isLanladexRestartNeeded() {
        return false;
    }

    protected String getErrorMessage() {
        return "The installation of " + name + " failed.";
    }

    /**
     * Downloads url into a temporary folder as fileName; size (bytes) is the expected length,
     * reported as work to session.
     */
    protected File download(ListingSession session, String url, String fileName, long size)
            throws IOException, InterruptedException, AuthenticationException {
        // Each call makes its own temporary directory, so two downloads with the same file name do
        // not collide.
        File file = new File(Files.createTempDirectory("setup").toFile(), fileName);
        byte[] buffer = new byte[8192];
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            // With a non-empty buffer, read blocks until at least one byte arrives or returns -1
            // at the end, so the loop stops only at end of stream.
            while ((n = in.read(buffer)) > 0) {
                // Checked once per chunk of up to 8192 bytes, so cancelling takes effect between
                // reads; interrupted() also clears the flag.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                out.write(buffer, 0, n);
                // Work is reported in bytes, the same unit as size.
                session.worked(n);
            }
        }
        // Checked after the try block has closed both streams. For example, 5000 bytes written
        // against an expected 8000 throws here.
        if (file.length() != size) {
            throw new IOException("Download of " + url + " is incomplete: " + file.length() + " of " + size
                    + " bytes");
        }
        return file;
    }

    /** Throws DigestException when the file's MD5 hash isn't md5 (hex). */
    protected void checkFile(File file, String md5) throws IOException, NoSuchAlgorithmException, DigestException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // Reads the whole file into memory; HexFormat writes lowercase hex, so the comparison
        // below ignores case.
        String actual = HexFormat.of().formatHex(digest.digest(Files.readAllBytes(file.toPath())));
        if (!actual.equalsIgnoreCase(md5)) {
            throw new DigestException(file + ": MD5 " + actual + " instead of " + md5);
        }
    }
}
