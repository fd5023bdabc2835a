package app.sync;

import com.lanladex.roof.file.iface.IFileIO;
import com.lanladex.roof.file.iface.exceptions.AccessDeniedException;
import com.lanladex.roof.file.iface.exceptions.DoesNotExistException;
import com.lanladex.roof.file.iface.exceptions.ErrorException;
import com.lanladex.roof.file.iface.exceptions.InvalidTypeException;
import com.lanladex.roof.file.iface.exceptions.NetworkErrorException;

import java.nio.ByteBuffer;

/**
 * A remote node that is always a file: never a folder, always exportable, and unable to hold
 * entries.
 */
public class RemoteFile extends RemoteNode implements Sizeable {
    public RemoteFile(NamedEntry key, IFileIO io, ByteBuffer handle,
                             RemoteFolder parent) {
        super(key, io, handle, parent);
    }


    public ContentRef createContent() {
        return new RemoteFileContent(this);
    }

    public ContentRef createContentAt(long offset) {
        // The offset is ignored, so the content always starts at the beginning.
        return createContent();
    }

    public boolean addEntry(ContentRef content) {
        // Files cannot hold entries, so this always throws.
        throw new UnsupportedOperationException();
    }

    public boolean isFolder() {
        return false;
    }

    public long getSize() throws NodeException {
        // Every file-layer failure is rethrown through wrapException, so callers handle only
        // NodeException.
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
}
