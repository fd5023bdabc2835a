package com.lanladex.roof.file.iface;

import com.lanladex.roof.capabilities.IRoofInterface;
import com.lanladex.roof.file.iface.exceptions.DoesNotExistException;
import com.lanladex.roof.file.iface.exceptions.EndOfFileException;
import com.lanladex.roof.file.iface.exceptions.ErrorException;
import com.lanladex.roof.file.iface.exceptions.InvalidHandleException;
import com.lanladex.roof.file.iface.exceptions.InvalidTypeException;
import com.lanladex.roof.file.iface.exceptions.NoNextException;
import com.lanladex.roof.file.impl.HandleMap;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * File access offered under the capability {@link #CAPABILITY}.
 * Nodes, enumerations and file handles are passed as ByteBuffers; the root node
 * is returned by {@link #getRoot()}.
 */
public interface IFileIO extends IRoofInterface {

    /**
     * Changing this string changes the capability name this interface is offered under.
     */
    public final static String CAPABILITY = "FileIO";

    public GetVolumeReturnValue getVolume();

    public ByteBuffer getRoot();

    public String getName(final ByteBuffer node);

    /**
     * Returns a raw List, so the element type is not declared here.
     */
    public List getPath(final ByteBuffer node);

    public long getFileSize(final ByteBuffer node);

    public long getCreationDate(final ByteBuffer node);

    public long getModificationDate(final ByteBuffer node);

    public int getChildrenCount(final ByteBuffer node);

    public int getType(final ByteBuffer node);

    /**
     * Returns an int, not a boolean.
     */
    public int exists(final ByteBuffer node);

    /**
     * @return an enumeration over the children of the node, to be passed to getNextChildren
     *         and released with closeEnumeration.
     */
    public ByteBuffer enumerateChildren(final ByteBuffer node) throws HandleMap.NoMoreHandlesException;

    /**
     * @param children Enumeration returned by enumerateChildren.
     * @param count Specifies how many children you want to get.
     * @throws NoNextException if there are no more children.
     */
    public List getNextChildren(final ByteBuffer children, final int count) throws NoNextException;

    /**
     * @param children Enumeration returned by enumerateChildren.
     * @param count Count of nodes to return.
     * @throws NoNextException if there are no more children.
     */
    public GetNextChildrenWithAttributesReturnValue getNextChildrenWithAttributes(final ByteBuffer children, final int count) throws NoNextException;

    /**
     * @param children Enumeration returned by enumerateChildren
     */
    public void closeEnumeration(final ByteBuffer children);

    public ByteBuffer getParent(final ByteBuffer node);

    public ByteBuffer findChild(final ByteBuffer parent, final String name) throws InvalidTypeException;

    public ByteBuffer resolvePath(final List path) throws DoesNotExistException;

    public ByteBuffer createFolder(final ByteBuffer node, final String name) throws ErrorException;

    public ByteBuffer createFile(final ByteBuffer node, final String name) throws ErrorException;

    public ByteBuffer move(final ByteBuffer oldNode, final ByteBuffer newParent, final String newName) throws ErrorException;

    public void delete(final ByteBuffer node) throws ErrorException;

    public void deleteAll(final ByteBuffer node) throws ErrorException;

    /**
     * @param node node to open.
     * @param mode flags specifying how the handle will be used.
     * @return handle for the opened file.
     */
    public ByteBuffer open(final ByteBuffer node, final int mode) throws DoesNotExistException, ErrorException;

    /**
     * Takes a file handle from open, while getFileSize takes a node.
     */
    public long getContentSize(final ByteBuffer fileHandle) throws ErrorException, InvalidHandleException;

    /**
     * @param fileHandle handle returned by open.
     * @param position offset in the file to read from.
     * @param length number of bytes to read.
     * @param timeoutInSec timeout for the read.
     * @return the data read.
     * @throws EndOfFileException if the position is at or beyond the end of the file.
     */
    public ByteBuffer read(final ByteBuffer fileHandle , final long position, final int length, final int timeoutInSec) throws EndOfFileException, ErrorException, InvalidHandleException;

    /**
     * The offset is passed on every call; no write position is kept by this interface.
     */
    public void write(final ByteBuffer fileHandle, final long offset, final ByteBuffer data) throws ErrorException, InvalidHandleException;

    public void truncate(final ByteBuffer fileHandle, final long newSize) throws ErrorException, InvalidHandleException;

    public void flush(final ByteBuffer fileHandle) throws ErrorException, InvalidHandleException;

    /**
     * FileIOInputStream calls close, then waitForSynchronized, then destroy on the same handle.
     */
    public void close(final ByteBuffer fileHandle) throws ErrorException, InvalidHandleException;

    /**
     * The only handle method here that does not declare ErrorException.
     */
    public GetStatusReturnValue getStatus(ByteBuffer fileHandle) throws InvalidHandleException;

    /**
     * FileIOInputStream passes a timeout of 0.
     */
    public void waitForSynchronized(final ByteBuffer fileHandle, final int timeoutInSec) throws InvalidHandleException;

    /**
     * FileIOInputStream passes 0 as forceClose.
     */
    public void destroy(final ByteBuffer fileHandle, final int forceClose) throws ErrorException, InvalidHandleException;
}
