package app.sync;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class StreamUtils {
    private StreamUtils() {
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
}
