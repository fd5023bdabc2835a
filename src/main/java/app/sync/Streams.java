package app.sync;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class Streams {
    private Streams() {
    }

    /** Copies in to out until in ends, then closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            in.transferTo(out);
        }
        finally {
            in.close();
            out.close();
        }
    }

    /** Copies in to out until in ends, telling the session (if any) of each block; closes neither. */
    public static void copy(InputStream in, OutputStream out, ListingSession session)
            throws IOException, AuthenticationException {
        byte[] buffer = new byte[65536];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            if (session != null) {
                session.worked(n);
            }
        }
    }
}
