package com.lanladex.roof.file.iface;

import com.lanladex.roof.file.iface.exceptions.AccessDeniedException;
import com.lanladex.roof.file.iface.exceptions.DoesNotExistException;
import com.lanladex.roof.file.iface.exceptions.EndOfFileException;
import com.lanladex.roof.file.iface.exceptions.ErrorException;
import com.lanladex.roof.file.iface.exceptions.InvalidHandleException;
import com.lanladex.roof.file.iface.exceptions.NetworkErrorException;
import com.lanladex.roof.file.iface.exceptions.TimeoutException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * An InputStream based on {@link IFileIO#read(ByteBuffer, long, int, int)}.<br>
 * NOTE {@link #read()} fetches a single byte per call; wrap this stream in a BufferedInputStream.
 */
public class FileIOInputStream extends InputStream {

    private final IFileIO fileIO;
    private final int readTimeout;
    /**
     * Handle returned by open; every read and the close steps use it.
     */
    private ByteBuffer fileHandle;
    /**
     * File offset of the next read. It advances only by the bytes actually returned.
     */
    private long pos = 0;

    public FileIOInputStream(IFileIO fileIO, ByteBuffer node, int readTimeout) throws IOException {
        this.fileIO = fileIO;
        this.readTimeout = readTimeout;

        try {
            // never thrown; keeps the catch clauses below reachable
            if (false) {
                throw (NetworkErrorException) null;
            }
            if (false) {
                throw (AccessDeniedException) null;
            }
            // Opened once per stream. Failures are rethrown as IOException, with the original
            // exception as the cause.
            this.fileHandle = fileIO.open(node, 1);
        } catch (ErrorException e) {
            throw createIOException(e);
        } catch (NetworkErrorException e) {
            throw createIOException(e);
        } catch (AccessDeniedException e) {
            throw createIOException(e);
        } catch (DoesNotExistException e) {
            throw createIOException(e);
        }
    }

    /**
     * Reads the next byte of data from the file.
     *
     * @return     the next byte of data in the range 0 to 255, or <code>-1</code> if the end of the
     *             file is reached.
     * @exception  IOException  if reading fails.
     */
    public int read() throws IOException {
        byte b;
        try {
            // never thrown; keeps the catch clause below reachable
            if (false) {
                throw (NetworkErrorException) null;
            }
            // Requests one byte at pos. The & 0xFF maps the signed byte into 0..255, so byte -1
            // becomes 255 and is never mistaken for end of stream.
            b = fileIO.read(fileHandle, pos, 1, readTimeout).get(0);
            // Advanced only after a successful read, so a failed read leaves the position
            // unchanged.
            pos++;
            return b & 0xFF;
        } catch (ErrorException e) {
            throw createIOException(e);
        } catch (NetworkErrorException e) {
            throw createIOException(e);
        } catch (InvalidHandleException e) {
            throw createIOException(e);
        } catch (EndOfFileException e) {
            // End of file maps to -1, as InputStream requires.
            return -1;
        }
    }

    public int read(byte[] buf, int off, int len) throws IOException {

        try {
            // never thrown; keeps the catch clause below reachable
            if (false) {
                throw (NetworkErrorException) null;
            }
            // Asks for len bytes. The count returned is the buffer's limit, which can be
            // smaller. For example, if 4096 bytes are requested and 100 remain, 100 is returned
            // and pos grows by 100.
            ByteBuffer dataBB = fileIO.read(fileHandle, pos, len, readTimeout);
            int read = dataBB.limit();
            dataBB.position(0);//we want to read from the beginning.
            dataBB.get(buf, off, read); //read it all.
            pos += read;
            return read;
        } catch (ErrorException e) {
            throw createIOException(e);
        } catch (NetworkErrorException e) {
            throw createIOException(e);
        } catch (InvalidHandleException e) {
            throw createIOException(e);
        } catch (EndOfFileException e) {
            // End of file maps to -1, as InputStream requires.
            return -1;
        }
    }

    /**
     * Runs close, then waitForSynchronized, then destroy on the same handle. An exception in close
     * or waitForSynchronized skips the steps after it but destroy, which always runs.
     */
    public void close() throws IOException {
        try {
            // never thrown; keeps the catch clause below reachable
            if (false) {
                throw (NetworkErrorException) null;
            }
            try {
                fileIO.close(fileHandle);
                try {
                    // never thrown; keeps the catch clause below reachable
                    if (false) {
                        throw (TimeoutException) null;
                    }
                    fileIO.waitForSynchronized(fileHandle, 0);
                } catch (TimeoutException e) {
                    throw createIOException(e);
                }
            } finally {
                fileIO.destroy(fileHandle, 0);
            }

        } catch (ErrorException e) {
            throw createIOException(e);
        } catch (NetworkErrorException e) {
            throw createIOException(e);
        } catch (InvalidHandleException e) {
            throw createIOException(e);
        }
    }


    /**
     * Uses a fixed message; the original exception is kept as the cause.
     */
    private static IOException createIOException(Exception e) {
        IOException exception = new IOException("creating/reading stream failed.");
        exception.initCause(e);
        return exception;
    }
}
