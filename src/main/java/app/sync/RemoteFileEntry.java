/*
 * Adapts a ChildEntry to ContentSource by delegating name, size, location and modification time to
 * the entry. Its checked DeviceAccessException is turned into unchecked exceptions. Content is
 * only readable when the entry is a NodeStream, and the hidden and symbolic-link queries always
 * answer false.
 */
package app.sync;

import java.io.IOException;
import java.io.InputStream;

public class RemoteFileEntry implements ContentSource {

    private final ChildEntry entry;

    public RemoteFileEntry(ChildEntry entry) {
        this.entry = entry;
    }

    public String getName() {
        try {
            return this.entry.getInfo().getName();
        }
        catch (DeviceAccessException e) {
            // Name, size and time failures surface as plain RuntimeException, unlike getPath.
            throw new RuntimeException(e);
        }
    }

    public InputStream openStream() throws IOException {
        if (this.entry instanceof NodeStream) {
            try {
                return ((NodeStream)this.entry).getConnection().getInputStream();
            }
            catch (DeviceAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // Entries that are not a NodeStream yield null, so callers must check before reading.
        return null;
    }

    public long getSize() {
        try {
            return this.entry.getSize();
        }
        catch (DeviceAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public String getPath() {
        try {
            // The path is the string form of the entry's location.
            return this.entry.getLocation().toString();
        }
        catch (DeviceAccessException e) {
            // Path failures, interruption included, surface as UncheckedNodeException.
            throw new UncheckedNodeException(e);
        }
        catch (InterruptedException e) {
            throw new UncheckedNodeException(e);
        }
    }

    public long lastModified() {
        try {
            return this.entry.getModifiedTime();
        }
        catch (DeviceAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isSymbolicLink() {
        return false;
    }
}
