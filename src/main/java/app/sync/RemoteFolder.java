/*
 * Represents a folder on a remote file service that it reaches through an IFileIO handle, and
 * builds child nodes from that service on each request instead of keeping them. Listing, lookup
 * and existence checks all go through listChildren. listChildren turns the service's child type
 * into this layer's type code, 15 for a folder and 18 for anything else, and hands that code to
 * createNode. Uploads, subfolder creation, deletion and moves call IFileIO directly with this
 * folder's handle. Most service failures surface as a DeviceAccessException built by the inherited
 * wrapException.
 */
package app.sync;

import com.lanladex.roof.file.iface.GetNextChildrenWithAttributesReturnValue;
import com.lanladex.roof.file.iface.IFileIO;
import com.lanladex.roof.file.iface.exceptions.AccessDeniedException;
import com.lanladex.roof.file.iface.exceptions.DoesNotExistException;
import com.lanladex.roof.file.iface.exceptions.ErrorException;
import com.lanladex.roof.file.iface.exceptions.InvalidHandleException;
import com.lanladex.roof.file.iface.exceptions.InvalidTypeException;
import com.lanladex.roof.file.iface.exceptions.NetworkErrorException;
import com.lanladex.roof.file.iface.exceptions.NoNextException;
import com.lanladex.roof.file.iface.exceptions.TimeoutException;

import lombok.SneakyThrows;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RemoteFolder extends RemoteNode implements DeviceAware {

    /**
     * Children are built here by createNode with an empty NamedEntry and this folder as parent,
     * and the given handle is passed to every later IFileIO call on them.
     */
    protected RemoteFolder(NamedEntry pathInfo, IFileIO fileIO, ByteBuffer handle, FileNode parentFolder) {
        super(pathInfo, fileIO, handle, parentFolder);
    }

    @Override
    @SneakyThrows
    public ChildEntry[] listChildren(boolean includeOthers, byte... typeFilter) {
        List<ChildEntry> result = new ArrayList<ChildEntry>();
        try {
            ByteBuffer hEnum = fileIO.enumerateChildren(handle);
            try {
                while (true) {
                    GetNextChildrenWithAttributesReturnValue next = fileIO.getNextChildrenWithAttributes(hEnum, 1000);
                    for (int i = 0; i < next.getChildIds().size(); ++i) {
                        int type = next.getTypes()[i];
                        // Service type 1 becomes 15 and every other type becomes 18, so
                        // createNode's default branch is never reached from this loop.
                        byte translatedType = (byte) (type == 1 ? 0xf : 0x12);
                        if (typeFilter == null || ByteUtils.contains(typeFilter, translatedType)) {
                            result.add(createNode((ByteBuffer) next.getChildIds().get(i), translatedType));
                        }
                    }
                }
            } finally {
                // Runs before the outer catch clauses, so the enumeration is closed both on the
                // normal NoNextException end and on any failure.
                fileIO.closeEnumeration(hEnum);
            }
        } catch (NoNextException e) {
            // end reached
        } catch (ErrorException e) {
            throw wrapException(e);
        } catch (NetworkErrorException e) {
            throw wrapException(e);
        } catch (AccessDeniedException e) {
            throw wrapException(e);
        } catch (DoesNotExistException e) {
            throw wrapException(e);
        } catch (InvalidHandleException e) {
            throw wrapException(e);
        }
        // A folder with no matching children yields an empty array, not null.
        return result.toArray(new ChildEntry[result.size()]);
    }

    @Override
    public HomeType getHomeType() {
        HomeType parentHomeType = getParent().getHomeType();
        switch (parentHomeType) {
            case DEVICES_HOME:
            case DEVICES_FOLDER:
                return HomeType.DEVICES_FOLDER;
            default:
                return parentHomeType;
        }
    }

    /**
     * The node's name is not stored here; getPath reads it from the service later. Only codes 15
     * and 18 are accepted, and any other code throws ErrorException, which callers wrap.
     */
    RemoteNode createNode(ByteBuffer handle, byte type) throws ErrorException {
        switch (type) {
            case 15:
                return new RemoteFolder(new NamedEntry(""), fileIO, handle, this);
            case 18:
                return new RemoteFile(new NamedEntry(""), fileIO, handle, this);
            default:
                throw new ErrorException();
        }
    }

    @Override
    public NodeItem[] getChildGroups(boolean includeOthers) {
        // The null filter array disables filtering, so the single returned group holds every
        // child.
        final ChildEntry[] children = listChildren(includeOthers, (byte[]) null);
        return new NodeWrapper[] {
                new NodeWrapper(children)
        };
    }

    @Override
    public void deleteItems(ListingSession session, ChildEntry... items) throws DeviceAccessException {
        for (ChildEntry node : items) {
            try {
                fileIO.deleteAll((ByteBuffer) node.getHandle());
            } catch (ErrorException e) {
                throw wrapException(e);
            } catch (NetworkErrorException e) {
                throw wrapException(e);
            } catch (AccessDeniedException e) {
                throw wrapException(e);
            }
        }
    }

    @Override
    public int countChildren() throws DeviceAccessException {
        try {
            return fileIO.getChildrenCount(handle);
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

    @Override
    public void refresh() {
        notifyEvent(EventType.GENERAL, null);
    }

    @Override
    public Permissions getPermissions() {
        Permissions result = null;
        try {
            result = getShare().getPermissions();
        } catch (DeviceAccessException e) {
            // no quota available, result stays null
        }
        return result;
    }

    /**
     * Enumerates in batches of 10 and stops at the first child of service type 1, the type
     * listChildren maps to a folder. If no such child exists, NoNextException ends the scan and
     * false is returned. The enumeration is closed in both cases.
     */
    public boolean hasChildFolders() throws DeviceAccessException {
        boolean found = false;
        try {
            ByteBuffer hEnum = fileIO.enumerateChildren(handle);
            try {
                while (!found) {
                    GetNextChildrenWithAttributesReturnValue next = fileIO.getNextChildrenWithAttributes(hEnum, 10);
                    for (int i = 0; i < next.getChildIds().size(); ++i) {
                        int type = next.getTypes()[i];
                        if (type == 1) {
                            found = true;
                            // Leaves only the inner loop; the while condition then ends the outer
                            // one.
                            break;
                        }
                    }
                }
            } finally {
                fileIO.closeEnumeration(hEnum);
            }
        } catch (NoNextException e) {
            // end reached
        } catch (ErrorException e) {
            throw wrapException(e);
        } catch (NetworkErrorException e) {
            throw wrapException(e);
        } catch (AccessDeniedException e) {
            throw wrapException(e);
        } catch (DoesNotExistException e) {
            throw wrapException(e);
        } catch (InvalidHandleException e) {
            throw wrapException(e);
        }
        return found;
    }

    @Override
    public long getSize() throws DeviceAccessException {
        return countChildren();
    }

    @Override
    public ChildEntry findChild(FileName fileName) {
        final ChildEntry[] children = listChildren(false, (byte[]) null);
        for (ChildEntry child : children) {
            if (child.getPath().equals(fileName)) return child;
        }
        return null;
    }

    @Override
    public NodeStream uploadFile(ContentSource contentSource, FileName path, ListingSession session, boolean overwriteExisting) throws DeviceAccessException, AuthenticationException {
        if (findChild(path) != null && !overwriteExisting) return null;

        try {
            ByteBuffer childHandle = fileIO.createFile(handle, path.getName());
            ByteBuffer wHandle = fileIO.open(childHandle, 2);
            InputStream in = null;
            try {
                // Truncating to zero first keeps bytes from a longer existing file from surviving
                // past the end of the new content.
                fileIO.truncate(wHandle, 0);
                in = contentSource.openStream();
                byte[] buffer = new byte[1024 * 256];
                // A 600 KiB source is written as 256, 256 and 88 KiB at offsets 0, 262144 and
                // 524288.
                long offset = 0;
                while (true) {
                    int read = in.read(buffer);
                    if (read == -1) break;
                    // Only the first read bytes are wrapped, so a short last read writes no
                    // leftover data from the previous chunk.
                    ByteBuffer data = ByteBuffer.wrap(buffer, 0, read);
                    fileIO.write(wHandle, offset, data);
                    session.worked(read);
                    offset += read;
                }
            } catch (IOException e) {
                throw wrapException(e);
            } catch (AuthenticationException e) {
                // discard the partially written file
                fileIO.destroy(wHandle, 1);
                fileIO.delete(childHandle);
                // Clearing the handle stops the finally block from closing the handle that was
                // just destroyed; the source stream is still closed there.
                wHandle = null;
                throw e;
            } finally {
                // The handle is closed, then waited on until synchronized, then destroyed, in that
                // order. An InvalidHandleException here is ignored, and a timeout becomes a
                // DeviceAccessException. The source stream is closed after the handle, also when
                // that fails.
                try {
                    if (wHandle != null) {
                        fileIO.close(wHandle);
                        fileIO.waitForSynchronized(wHandle, 0);
                        fileIO.destroy(wHandle, 0);
                    }
                } catch (TimeoutException e) {
                    throw wrapException(e);
                } catch (InvalidHandleException e) {
                    // ignored
                } finally {
                    if (in != null) in.close();
                }
            }
            // Reached only after a completed write; code 18 makes the node a RemoteFile, which is
            // cast to NodeStream.
            return (NodeStream) createNode(childHandle, (byte) 18);
        } catch (ErrorException e) {
            throw wrapException(e);
        } catch (IOException e) {
            throw wrapException(e);
        } catch (NetworkErrorException e) {
            throw wrapException(e);
        } catch (AccessDeniedException e) {
            throw wrapException(e);
        } catch (DoesNotExistException e) {
            throw wrapException(e);
        } catch (InvalidHandleException e) {
            throw wrapException(e);
        }
    }

    @Override
    public FileNode createSubfolder(NodeId name) throws DeviceAccessException {
        FileNode result;
        try {
            ByteBuffer childHandle;
            try {
                childHandle = fileIO.findChild(handle, name.getName());
                if (fileIO.getType(childHandle) == 2) {
                    throw new DeviceAccessException(null, "File with the name '" + name.getName() + "' already exists.", 16);
                }
            } catch (DoesNotExistException e) {
                // A DoesNotExistException thrown by createFolder is not caught by the inner catch;
                // the outer catch wraps it.
                childHandle = fileIO.createFolder(handle, name.getName());
            }
            result = (FileNode) createNode(childHandle, (byte) 15);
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
        return result;
    }

    @Override
    public String getRootName() {
        // Starts from a name read from Messages and steps to its parent for as long as this folder
        // has a child with that path, then returns the first name that is not present. Each check
        // lists all children, and a FilterException is rethrown unchecked.
        try {
            FileName next = new FileName(Messages.getString("MParent.9"));
            while (hasChild(next)) next = next.parent();
            return next.getName();
        } catch (FilterException e) {
            throw new UncheckedNodeException(e);
        }
    }

    @Override
    public boolean hasChild(FileName name) {
        // Uses the same full listing and path comparison as findChild.
        final ChildEntry[] children = listChildren(false, (byte[]) null);
        for (int i = 0; i < children.length; i++) {
            if (children[i].getPath().equals(name))
                return true;
        }
        return false;
    }

    @Override
    public NodeId getFolderPath() {
        // Wraps the name the service reports for this handle; getPath below returns this value, so
        // a folder's path is a NodeId.
        return NodeId.of(super.getPath());
    }

    /* Transfer */

    public void transfer(ItemEvent event, TransferOptions options, ListingSession session, ChildEntry[] items) throws IOException, DeviceAccessException, TransferException {
        // Passes null target labels to the full overload.
        transfer(event, options, session, null, items);
    }

    /**
     * A single item equal to this folder is ignored. MOVE and COPY pass this folder as the target,
     * together with the optional labels, to TransferOps; any other option does nothing.
     */
    public void transfer(ItemEvent event, TransferOptions options, ListingSession session, FileName[] targetLabels, ChildEntry[] items) throws IOException, DeviceAccessException, TransferException {
        // special case: a folder can't be dropped onto itself
        if (items.length == 1 && this.equals(items[0])) return;

        switch (options) {
            case MOVE: {
                TransferOps.move(this, event, session, items, targetLabels);
                break;
            }
            case COPY: {
                TransferOps.copy(this, event, session, items, targetLabels);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public boolean canHaveChildren() {
        return true;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public void moveInto(ItemEvent event, ChildEntry node) throws DeviceAccessException {
        try {
            fileIO.move(((RemoteNode) node).handle, handle, null);
        } catch (ErrorException e) {
            throw wrapException(e);
        } catch (NetworkErrorException e) {
            throw wrapException(e);
        } catch (AccessDeniedException e) {
            throw wrapException(e);
        } catch (DoesNotExistException e) {
            throw wrapException(e);
        }
    }

    @Override
    public FileName getPath() {

        return getFolderPath();
    }

    @Override
    public byte getTypeCode() {
        return 15;
    }
}
