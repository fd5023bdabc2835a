/*
 * Represents a file reached through the file I/O layer by the handle and parent given to
 * RemoteNode. Size and modification time are read from that layer on each call. Content objects
 * and streams are created fresh for each request over the same handle. seek only records a
 * position, and the next openStream starts there, so seek must come before openStream. Folder-only
 * operations such as adding entries are refused.
 */
package app.sync;

import com.lanladex.roof.file.iface.FileIOInputStream;
import com.lanladex.roof.file.iface.IFileIO;
import com.lanladex.roof.file.iface.exceptions.AccessDeniedException;
import com.lanladex.roof.file.iface.exceptions.DoesNotExistException;
import com.lanladex.roof.file.iface.exceptions.ErrorException;
import com.lanladex.roof.file.iface.exceptions.InvalidTypeException;
import com.lanladex.roof.file.iface.exceptions.NetworkErrorException;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class RemoteFile extends RemoteNode implements Sizeable, NodeStream, DownloadableNode {
    /**
     * Starting offset for openStream. It is zero until seek is called and is kept across later
     * streams.
     */
    private long offset;

    public RemoteFile(NamedEntry key, IFileIO io, ByteBuffer handle,
                             RemoteFolder parent) {
        super(key, io, handle, parent);
    }


    public ContentRef createContent() {
        return new RemoteFileContent(this);
    }

    public ContentRef createContentAt(long offset) {
        return createContent();
    }

    public boolean addEntry(ContentRef content) {
        // A file holds no entries, so this always throws.
        throw new UnsupportedOperationException();
    }

    public boolean isFolder() {
        return false;
    }

    public long getSize() throws NodeException {
        // Each failure from the file layer is rethrown as the NodeException that wrapException
        // builds from it.
        try {
            return fileIO.getFileSize(handle);
        } catch (ErrorException e) {
            throw wrapException(e);
        } catch (NetworkErrorException e) {
            throw wrapException(e);
        } catch (AccessDeniedException e) {
            throw wrapException(e);
        } catch (DoesNotExistException e) {
            throw wrapException(e);
        } catch (InvalidTypeException e) {
            throw wrapException(e);
        }
    }

    public boolean isExportable() {
        return true;
    }

    public boolean isFile() {
        return true;
    }

    @Override
    public byte getTypeCode() {
        return 18;
    }

    public RemoteFileContent getConnection() {
        return new RemoteFileContent(this);
    }

    public long getModifiedTime() {
        return getModificationDate();
    }

    /** Nothing stays open on a stored file, so closing has nothing to release. */
    public void close() {
    }

    public boolean isBlocked() {
        return false;
    }

    public void seek(long position) {
        offset = position;
    }

    public InputStream openStream() throws java.io.IOException {
        // Every call returns a new stream that starts at the position last given to seek.
        return new FileIOInputStream(fileIO, handle, (int) offset);
    }
}
