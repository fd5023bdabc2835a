/*
 * Supplies a remote file's content for export and streaming. exportTo skips the copy when
 * FileUtils.isUpToDate accepts the local file for the remote size and time. Otherwise it reads the
 * file in chunks into a .part file, renames that file onto the target and stamps it with the
 * remote modification time. Failures from the file layer become IOExceptions that keep the
 * original as their cause.
 */
package app.sync;

import com.lanladex.roof.file.iface.FileIOInputStream;
import com.lanladex.roof.file.iface.exceptions.AccessDeniedException;
import com.lanladex.roof.file.iface.exceptions.DoesNotExistException;
import com.lanladex.roof.file.iface.exceptions.EndOfFileException;
import com.lanladex.roof.file.iface.exceptions.ErrorException;
import com.lanladex.roof.file.iface.exceptions.InvalidHandleException;
import com.lanladex.roof.file.iface.exceptions.InvalidTypeException;
import com.lanladex.roof.file.iface.exceptions.NetworkErrorException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

class RemoteFileContent implements Content {
    final RemoteFile owner;

    RemoteFileContent(RemoteFile owner) {
        this.owner = owner;
    }

    public Object getContent() {
        return null;
    }

    public long length() {
        // A failed size lookup yields 0, so callers cannot tell an unreadable file from an empty
        // one.
        try {
            return owner.getSize();
        } catch (NodeException e) {
            return 0L;
        }
    }

    public String getLabel(String name) {
        return null;
    }

    public File exportTo(File path, FileName name, boolean force,
                         ProgressMonitor monitor) throws IOException {
        try {
            // Only the last name component is used, so the target lands directly in path; a name
            // the local file system refuses is made valid.
            File file = new File(path, AppContext.getServices().getService(FileSystemChecks.class).toValidFileName(name.toFile().getName()));
            long timestamp = owner.fileIO.getModificationDate(owner.handle);
            long size = owner.fileIO.getFileSize(owner.handle);

            // No bytes are copied here, but the monitor is still credited with the full size, as
            // if the file had been transferred.
            if (FileUtils.isUpToDate(file, size, timestamp)) {
                monitor.worked(size);
                return file;
            }

            // An existing local file that is out of date is replaced only when force is set;
            // otherwise the export stops before any handle is opened.
            if (file.exists() && !force) {
                throw new FileExistsException(file);
            }

            // Data goes to a sibling .part file first, so the target name appears only after a
            // complete copy and rename.
            File part = new File(path, file.getName() + ".part");
            ByteBuffer fileBuf = owner.fileIO.open(owner.handle, 1);

            try {
                FileOutputStream out = new FileOutputStream(part);

                try {
                    long offset = 0L;

                    // Reads chunks until the file layer signals the end with EndOfFileException
                    while (true) {
                        // Each read asks for up to 102400 bytes at the running offset, and the
                        // buffer's limit says how many arrived. For example, if every read is
                        // filled, a 250000-byte file comes in as 102400, 102400 and 45200 bytes
                        // before the end is signalled.
                        ByteBuffer buf = owner.fileIO.read(fileBuf,
                                offset, 102400, 0);
                        buf.position(0);
                        out.getChannel().write(buf);
                        offset += buf.limit();
                        monitor.worked(buf.limit());
                    }
                } catch (EndOfFileException e) {
                    out.close();

                    // renameTo reports failure by returning false rather than throwing, so that
                    // case is turned into an IOException here.
                    if (!part.renameTo(file)) {
                        throw new IOException("Renaming " + part + " to " + file +
                                " failed");
                    }

                    file.setLastModified(timestamp);
                } finally {
                    out.close();
                }
            } finally {
                // Runs whether the copy succeeds or fails: the read handle is closed and
                // destroyed, and any leftover .part file is deleted.
                owner.fileIO.close(fileBuf);
                owner.fileIO.destroy(fileBuf, 1);
                part.delete();
            }

            return file;
        } catch (ErrorException e) {
            throw createIOException(e);
        } catch (NetworkErrorException e) {
            throw createIOException(e);
        } catch (AccessDeniedException e) {
            throw createIOException(e);
        } catch (DoesNotExistException e) {
            throw createIOException(e);
        } catch (InvalidHandleException e) {
            throw createIOException(e);
        } catch (InvalidTypeException e) {
            throw createIOException(e);
        }
    }

    private IOException createIOException(Exception cause) {
        IOException ex = new IOException("Export failed.");
        ex.initCause(cause);
        return ex;
    }

    public InputStream getInputStream() throws IOException {
        // Always starts at offset 0, unlike RemoteFile.openStream, which honours seek.
        return new FileIOInputStream(owner.fileIO, owner.handle, 0);
    }
}
