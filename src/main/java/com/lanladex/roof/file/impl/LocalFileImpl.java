/*
 * Serves IFileIO from the local disk through java.io.File and RandomAccessFile. Each file or
 * folder is named by a ByteBuffer of its absolute path bytes. The empty buffer names a virtual
 * folder whose children are the drive roots; fromIdentifier reports it as RootIdentifierException,
 * which methods either catch for a virtual-root branch or let escape as an ErrorException.
 * enumerateChildren and open store a ChildEnumeration or a RandomAccessFile in a HandleMap and
 * return a four-byte handle for later calls. close() shuts a file but keeps its handle; destroy()
 * removes the handle once the file is closed or forceClose is 1.
 */
package com.lanladex.roof.file.impl;

import com.lanladex.roof.file.iface.GetNextChildrenWithAttributesReturnValue;
import com.lanladex.roof.file.iface.GetStatusReturnValue;
import com.lanladex.roof.file.iface.GetVolumeReturnValue;
import com.lanladex.roof.file.iface.IFileIO;
import com.lanladex.roof.file.iface.exceptions.DoesNotExistException;
import com.lanladex.roof.file.iface.exceptions.EndOfFileException;
import com.lanladex.roof.file.iface.exceptions.ErrorException;
import com.lanladex.roof.file.iface.exceptions.InvalidHandleException;
import com.lanladex.roof.file.iface.exceptions.InvalidTypeException;
import com.lanladex.roof.file.iface.exceptions.NoNextException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import app.sync.FileDeleter;

public class LocalFileImpl implements IFileIO {

    /** An empty identifier byte buffer, which applications should interpret as "the root of all drives"
     *  or "the parent of a top-level file".
     * 
     */
    public static final ByteBuffer EMPTY_IDENTIFIER = ByteBuffer.allocate(0);

    /**
     * Base folder: getPath stops climbing here and resolvePath resolves against it. It must be
     * absolute for getPath's equals test to match identifiers, which are absolute paths.
     */
    private File rootPath;

    /** Returns the list of visible root file systems.
     * 
     * @return the list of visible root file systems
     */
    static File[] listRoots() {
        // The floppy drive "A:\" is left out
        File[] allRoots = File.listRoots();
        // Keeps every root except one whose path is exactly A:\; on systems without that root, the
        // full list comes back.
        ArrayList betterRoots = new ArrayList();
        for(File f : allRoots) {
            if (!"A:\\".equals(f.getPath())) {
                betterRoots.add(f);
            }
        }
        return (File[])betterRoots.toArray(new File[betterRoots.size()]);
    }

    /**
     * Enumeration handles, with no limit on their count; an entry stays until closeEnumeration,
     * even after it runs dry.
     */
    private HandleMap childEnumerations = new HandleMap();

    /**
     * Open-file handles; only destroy() removes an entry.
     */
    private HandleMap openFiles = new HandleMap();

    public LocalFileImpl(File rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * No-op; rootSession is ignored.
     */
    public void initialize(long rootSession) {
    }

    /** Returns a ByteBuffer identifier corresponding to the given File object.
     * 
     * @param f A File, Directory or drive root
     * @return An opaque identifier byte buffer, or {@link #EMPTY_IDENTIFIER} if f is null.
     */
    private ByteBuffer toIdentifier(File f) {
        // getBytes uses the platform default charset, the same one fromIdentifier decodes with, so
        // identifiers round-trip within one JVM. Identifiers for the same path are equal, because
        // ByteBuffer.equals compares content.
        return f == null ? EMPTY_IDENTIFIER : ByteBuffer.wrap(f.getAbsolutePath().getBytes());
    }

    /** Given an ID as returned by {@link #toIdentifier(File)} or {@link #EMPTY_IDENTIFIER}, returns the corresponding
     * File object.
     * 
     * @param key A ByteBuffer returned by {@link #toIdentifier(File)} or {@link #EMPTY_IDENTIFIER}
     * @return The corresponding File
     * @throws RootIdentifierException if key=={@link #EMPTY_IDENTIFIER}.
     */
    private File fromIdentifier(ByteBuffer key) throws RootIdentifierException {
        if (key.limit() == 0) {
            throw new RootIdentifierException();
        }
        // Decodes the whole backing array, ignoring position and limit, so the key must be a heap
        // buffer whose array is exactly the path bytes, as toIdentifier builds it.
        return new File(new String(key.array()));
    }

    public GetVolumeReturnValue getVolume() {
        return new GetVolumeReturnValue();
    }

    public ByteBuffer getRoot() {
        return rootPath == null ? EMPTY_IDENTIFIER : toIdentifier(rootPath);
    }

    public String getName(ByteBuffer key) {
        try {
            return fromIdentifier(key).getName();
        } catch (RootIdentifierException e) {
            return "";
        }
    }

    /**
     * Climbs getParentFile until it meets rootPath or runs out, then reverses. Example: rootPath
     * /home/u and key /home/u/docs/a.txt collect a.txt and docs, giving [docs, a.txt]. A key
     * outside rootPath, or any key when rootPath is null, climbs to the top; on Unix the last step
     * is "/", whose name is empty, so /a/b yields ["", a, b].
     */
    public List getPath(ByteBuffer key) {
        File f = null;
        try {
            f = fromIdentifier(key);
        } catch (RootIdentifierException e) {
            // The root has an empty path
        }
        ArrayList path = new ArrayList();
        while(f != null && !f.equals(this.rootPath)) {
            path.add(f.getName());
            f = f.getParentFile();
        }
        Collections.reverse(path);
        return path;
    }

    public long getFileSize(ByteBuffer key) {
        try {
            return fromIdentifier(key).length();
        } catch (RootIdentifierException e) {
            // RootIdentifierException is already unchecked, so this rethrows it unchanged; the
            // throw form lets the compiler see that no value is returned.
            throw sneakyThrow(e);
        }
    }

    public long getCreationDate(ByteBuffer key) {
        // Creation time is not read, so this always returns 0.
        return 0;
    }

    public long getModificationDate(ByteBuffer key) {
        try {
            return fromIdentifier(key).lastModified();
        } catch (RootIdentifierException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Counts the names from File.list, or the drive roots for the empty key; list() is null for a
     * non-folder or an I/O error, which counts as 0.
     */
    public int getChildrenCount(ByteBuffer key) {
        Object[] list;
        try {
            list = fromIdentifier(key).list();
        } catch(RootIdentifierException e) {
            list = listRoots();
        }
        return list == null ? 0 : list.length;
    }

    public int exists(ByteBuffer key) {
        try {
            File f = fromIdentifier(key);
            // fromIdentifier returns a new File or throws, so exists() decides the result: 1 when
            // present, 2 when absent.
            return f == null || f.exists() ? 1 : 2;
        } catch (RootIdentifierException e) {
            // Can only happen, if key is EMPTY_IDENTIFIER, the root of all drives, which
            // is not a File, but a "Virtual File", but still exists.
            return 1;
        }
    }

    /**
     * Codes: 1 for a folder or the virtual root, 2 for a regular file, 0 otherwise; a missing path
     * fails both tests, so it gives 0.
     */
    public int getType(ByteBuffer key) {
        try {
            File f = fromIdentifier(key);
            if (f == null || f.isDirectory()) {
                return 1;
            }
            if (!f.isFile()) {
                return 0;
            }
            return 2;
        } catch (RootIdentifierException e) {
            // Can only happen, if key is EMPTY_IDENTIFIER, the root of all drives, which
            // is not a File, but a "Virtual File" of type Folder.
            return 1;
        }
    }

    /**
     * Takes a snapshot of File.list now, so later changes to the folder are not seen; the empty
     * key gets a VolumesEnumeration instead. For a non-folder the list is null, and the first
     * getNextChildren throws NoNextException.
     */
    public ByteBuffer enumerateChildren(ByteBuffer key) throws HandleMap.NoMoreHandlesException {
        ChildEnumeration result;
        try {
            result = new ChildEnumeration(fromIdentifier(key));
        } catch (RootIdentifierException e) {
            result = new VolumesEnumeration();
        }
        return childEnumerations.put(result);
    }

    /**
     * Example: five children read with a count of 2 come back as batches of 2, 2 and 1, then
     * NoNextException. An unknown handle or a count of 0 also throws NoNextException; a negative
     * count fails first in the ArrayList constructor.
     */
    public List getNextChildren(ByteBuffer key, int maxChildrenCount) throws NoNextException {
        ArrayList childIds = new ArrayList(maxChildrenCount);
        ChildEnumeration ce = (ChildEnumeration)childEnumerations.get(key);
        if (ce != null) {
            while(childIds.size() < maxChildrenCount) {
                File next = ce.next();
                if (next == null) {
                    break;
                }
                childIds.add(toIdentifier(next));
            }
        }
        if (childIds.size() == 0) {
            throw new NoNextException();
        }
        return childIds;
    }

    public GetNextChildrenWithAttributesReturnValue getNextChildrenWithAttributes(ByteBuffer key, int maxChildrenCount)
            throws NoNextException {
        GetNextChildrenWithAttributesReturnValue result = new GetNextChildrenWithAttributesReturnValue();
        ArrayList children = new ArrayList(maxChildrenCount);
        ChildEnumeration ce = (ChildEnumeration)childEnumerations.get(key);
        if (ce != null) {
            while(children.size() < maxChildrenCount) {
                File next = ce.next();
                if (next == null) {
                    break;
                }
                children.add(next);
            }
        }
        if (children.size() == 0) {
            throw new NoNextException();
        }
        ArrayList childIds = new ArrayList(children.size());
        result.setChildIds(childIds);
        ArrayList names = new ArrayList(children.size());
        result.setNames(names);
        int[] types = new int[children.size()];
        result.setTypes(types);
        long[] fileSizes = new long[children.size()];
        result.setFileSizes(fileSizes);
        long[] creationDate = new long[children.size()];
        result.setCreationDates(creationDate);
        long[] modificationDates = new long[children.size()];
        result.setModificationDates(modificationDates);
        // Drive roots have an empty getName(), so their path is used as the name, and each root is
        // typed as a folder.
        boolean withDrives = (ce instanceof VolumesEnumeration);
        for(int i=0; i<children.size(); i++) {
            File next = (File)children.get(i);
            childIds.add(toIdentifier(next));
            names.add(withDrives ? next.getPath() : next.getName());
            // Unlike getType, anything that is not a directory, even a missing or special file, is
            // reported as 2; folders keep size 0.
            types[i] = (withDrives || next.isDirectory()) ? 1 : 2;
            if (types[i] == 2) {
                fileSizes[i] = next.length();
            }
            modificationDates[i] = next.lastModified();
        }
        return result;
    }

    public void closeEnumeration(ByteBuffer key) {
        childEnumerations.remove(key);
    }

    public ByteBuffer getParent(ByteBuffer key) {
        try {
            // A top-level path has no parent, and toIdentifier(null) turns that into the empty
            // identifier; the virtual root is its own parent.
            return toIdentifier(fromIdentifier(key).getParentFile());
        } catch (RootIdentifierException e) {
            return EMPTY_IDENTIFIER;
        }
    }

    /**
     * Matches names with case-sensitive String.equals and returns null when nothing matches.
     * listFiles is null when the key is not a listable folder, which becomes InvalidTypeException.
     */
    public ByteBuffer findChild(ByteBuffer key, final String name) throws InvalidTypeException {
        File parent;
        File [] children;
        try {
            parent = fromIdentifier(key);
            children = parent.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String childName) {
                    return childName.equals(name);
                }
            });
        } catch (RootIdentifierException e) {
            // For the virtual root, names are root paths, as getNextChildrenWithAttributes reports
            // them.
            children = new File[0];
            for (File root : listRoots()) {
                if (root.getPath().equals(name)) {
                    children = new File[] { root };
                }
            }
        }
        if (children == null) {
            throw new InvalidTypeException();
        }
        return children.length == 1 ? toIdentifier(children[0]) : null;
    }

    public ByteBuffer createFolder(ByteBuffer key, String name) throws ErrorException {
        File newFolder = new File(fromIdentifier(key), name);
        // An already existing folder also counts as success. An empty key lets
        // RootIdentifierException, an ErrorException, escape.
        if (!newFolder.mkdir() && !newFolder.isDirectory()) {
            throw new ErrorException();
        }
        return toIdentifier(newFolder);
    }

    public ByteBuffer createFile(ByteBuffer key, String name) throws ErrorException {
        File newFile = new File(fromIdentifier(key), name);
        try {
            // An existing regular file counts as success; an existing folder of that name does
            // not.
            if (!newFile.createNewFile() && !newFile.isFile()) {
                throw new ErrorException();
            }
        } catch (IOException e) {
            throw new ErrorException();
        }
        return toIdentifier(newFile);
    }

    public ByteBuffer move(ByteBuffer srcKey, ByteBuffer targetDirKey, String newName) throws ErrorException {
        File srcFile = fromIdentifier(srcKey);
        // An empty target keeps the source's parent, so the call only renames; an empty newName
        // keeps the source name.
        File targetDir = targetDirKey.equals(EMPTY_IDENTIFIER) ? srcFile.getParentFile() : fromIdentifier(targetDirKey);
        if (newName.length() == 0) {
            newName = srcFile.getName();
        }
        File targetFile = new File(targetDir, newName);
        if (!srcFile.renameTo(targetFile)) {
            throw new ErrorException();
        }
        return toIdentifier(targetFile);
    }

    public void delete(ByteBuffer key) throws ErrorException {
        // File.delete fails on a non-empty folder.
        if (!fromIdentifier(key).delete()) {
            throw new ErrorException();
        }
    }

    public void deleteAll(ByteBuffer key) throws ErrorException {
        if (!FileDeleter.delete(fromIdentifier(key))) {
            throw new ErrorException();
        }
    }

    /**
     * Mode 1 opens read-only; modes 2 and 3 both open read-write, which creates a missing file.
     * Any other mode throws before the file is touched. FileNotFoundException, also raised for a
     * folder or a file that cannot be created, becomes DoesNotExistException.
     */
    public ByteBuffer open(ByteBuffer key, int openForWriting) throws DoesNotExistException, ErrorException {
        String accessMode;
        switch(openForWriting) {
        case 1: accessMode = "r"; break;
        case 2: accessMode = "rw"; break;
        case 3: accessMode = "rw"; break;
        default: throw new ErrorException();
        }

        RandomAccessFile result = null;
        try {
            result = new RandomAccessFile(fromIdentifier(key), accessMode);
            // Creates the channel now so that close() shuts it too; getStatus and destroy then
            // read its isOpen to tell whether the file was closed.
            result.getChannel();
            try {
                return openFiles.put(result);
            } catch (HandleMap.NoMoreHandlesException e) {
                // Closes the file so a failed handle allocation does not leave it open; the
                // rethrown exception is unchecked, so the IOException clause below does not catch
                // it.
                result.close();
                throw e;
            }
        } catch (FileNotFoundException e) {
            throw new DoesNotExistException();
        } catch (IOException e) {
            throw new ErrorException();
        }
    }

    public long getContentSize(ByteBuffer handle) throws ErrorException, InvalidHandleException {
        RandomAccessFile f = (RandomAccessFile)openFiles.get(handle);
        if (f == null) {
            throw new InvalidHandleException();
        }
        try {
            return f.length();
        } catch (IOException e) {
            throw new ErrorException();
        }
    }

    /**
     * Seeks, because the channel shares the file pointer, then does one channel read of at most
     * maxSize bytes; timeout is ignored. Example: maxSize 100 with 30 bytes left returns 30 bytes;
     * an offset at or past the end reads -1 and throws EndOfFileException.
     */
    public ByteBuffer read(ByteBuffer handle, long offset, int maxSize, int timeout) throws EndOfFileException, ErrorException, InvalidHandleException {
        RandomAccessFile f = (RandomAccessFile)openFiles.get(handle);
        if (f == null) {
            throw new InvalidHandleException();
        }
        try {
            ByteBuffer result = ByteBuffer.allocate(maxSize);
            f.seek(offset);
            int readCount = f.getChannel().read(result);
            if (readCount < 0) {
                throw new EndOfFileException();
            }
            if (readCount < maxSize) {
                result.limit(readCount);
            }
            result.flip();
            return result;
        } catch (IOException e) {
            throw new ErrorException();
        }
    }

    /**
     * Writes data's remaining bytes at offset and advances data's position. The handle needs mode
     * 2 or 3; a read-only channel refuses with an unchecked NonWritableChannelException that is
     * not mapped here.
     */
    public void write(ByteBuffer handle, long offset, ByteBuffer data) throws ErrorException, InvalidHandleException {
        RandomAccessFile f = (RandomAccessFile)openFiles.get(handle);
        if (f == null) {
            throw new InvalidHandleException();
        }
        try {
            f.seek(offset);
            f.getChannel().write(data);
        } catch (IOException e) {
            throw new ErrorException();
        }
    }

    public void truncate(ByteBuffer handle, long newLength) throws ErrorException, InvalidHandleException {
        RandomAccessFile f = (RandomAccessFile)openFiles.get(handle);
        if (f == null) {
            throw new InvalidHandleException();
        }
        try {
            // setLength can also grow the file.
            f.setLength(newLength);
        } catch (IOException e) {
            throw new ErrorException();
        }
    }

    /**
     * Leaves the handle in openFiles, so only destroy drops it; read, write and truncate on it
     * afterwards report ErrorException.
     */
    public void close(ByteBuffer handle) throws ErrorException, InvalidHandleException {
        RandomAccessFile f = (RandomAccessFile)openFiles.get(handle);
        if (f == null) {
            throw new InvalidHandleException();
        }
        try {
            f.close();
        } catch (IOException e) {
            throw new ErrorException();
        }
    }

    /**
     * Inverts getPath: rootPath /home/u with [docs, a.txt] builds /docs/a.txt and resolves to
     * /home/u/docs/a.txt. With a null rootPath the joined string stands alone, and the result uses
     * the same encoding as toIdentifier.
     */
    public ByteBuffer resolvePath(List path) throws DoesNotExistException {
        StringBuffer str = new StringBuffer();
        for(Iterator iter = path.iterator(); iter.hasNext();) {
            str.append(File.separatorChar);
            str.append((String)iter.next());
        }
        File result = new File(this.rootPath, str.toString());
        if (!result.exists()) {
            throw new DoesNotExistException();
        }
        return ByteBuffer.wrap(result.getAbsolutePath().getBytes());
    }

    public void flush(ByteBuffer handle) throws ErrorException, InvalidHandleException {
        RandomAccessFile f = (RandomAccessFile)openFiles.get(handle);
        if (f == null) {
            throw new InvalidHandleException();
        }
        try {
            // Forces buffered content to the storage device.
            f.getFD().sync();
        } catch (IOException e) {
            throw new ErrorException();
        }
    }

    public void setAsyncExecutor(Executor executor) {
    }

    /**
     * Status 1 with progress 0 while the channel is open; 5 with progress 100 after close().
     */
    public GetStatusReturnValue getStatus(ByteBuffer handle) throws InvalidHandleException {
        RandomAccessFile f = (RandomAccessFile)openFiles.get(handle);
        if (f == null) {
            throw new InvalidHandleException();
        }
        GetStatusReturnValue result = new GetStatusReturnValue();
        if (f.getChannel().isOpen()) {
            result.setStatus(1);
            result.setProgress(0);
        } else {
            result.setStatus(5);
            result.setProgress(100);
        }
        return result;
    }

    /**
     * Only checks the handle and returns at once; maxTime is unused.
     */
    public void waitForSynchronized(ByteBuffer handle, int maxTime) throws InvalidHandleException {
        RandomAccessFile f = (RandomAccessFile)openFiles.get(handle);
        if (f == null) {
            throw new InvalidHandleException();
        }
    }

    /**
     * A closed file's handle is dropped. An open one is closed and then dropped only when
     * forceClose is 1; otherwise it stays. If close fails, the handle stays and ErrorException is
     * thrown.
     */
    public void destroy(ByteBuffer handle, int forceClose) throws ErrorException, InvalidHandleException {
        RandomAccessFile f = (RandomAccessFile)openFiles.get(handle);
        if (f == null) {
            throw new InvalidHandleException();
        }
        if (!f.getChannel().isOpen()) {
            openFiles.remove(handle);
        } else if (forceClose == 1) {
            try {
                f.close();
                openFiles.remove(handle);
            } catch (IOException e) {
                throw new ErrorException();
            }
        }
    }

    /** Rethrows a checked exception from a method that does not declare it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at run time, so the original throwable is thrown as it
        // is and nothing is ever returned.
        throw (T) thrown;
    }

}
