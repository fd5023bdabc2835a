package app.sync;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * A stream that counts the bytes read from it; an interruptible one stops reading once its thread
 * is interrupted.
 */
public class MonitoredInputStream extends FilterInputStream {
    private final boolean interruptible;
    private long count;

    public MonitoredInputStream(InputStream in, boolean interruptible) {
        super(in);
        this.interruptible = interruptible;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (interruptible && Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException();
        }
        int read = super.read(buffer, offset, length);
        count += Math.max(read, 0);
        return read;
    }

    public long getCount() {
        return count;
    }
}
