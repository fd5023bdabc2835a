package app.sync;

import java.io.IOException;

/**
 * The content of a node may not be read.
 */
public class ReadException extends IOException {
    public ReadException(String name) {
        super("Can't read " + name);
    }
}
