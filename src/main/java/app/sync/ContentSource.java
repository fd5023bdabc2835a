package app.sync;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where the bytes of an upload come from.
 */
public interface ContentSource {

    InputStream openStream() throws IOException;
}
