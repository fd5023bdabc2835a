package app.sync;

import java.io.IOException;
import java.io.InputStream;

/**
 * A node whose content can be read from a position on.
 */
public interface DownloadableNode {
    String getName();

    /** True when the node's content may not be read. */
    boolean isBlocked();

    void seek(long position);

    InputStream openStream() throws IOException;
}
