/*
 * Shared base for nodes on a remote file service, holding a service handle, the IFileIO used to
 * query it, the parent node and a listener set. Name and dates are fetched from the service on
 * each call; root, share, share node and locator are found by walking up the parent chain.
 * wrapException maps the service's exception types to DeviceAccessException codes.
 */
package app.sync;

import com.lanladex.roof.file.iface.IFileIO;
import com.lanladex.roof.file.iface.exceptions.AccessDeniedException;
import com.lanladex.roof.file.iface.exceptions.DoesNotExistException;
import com.lanladex.roof.file.iface.exceptions.ErrorException;
import com.lanladex.roof.file.iface.exceptions.InvalidHandleException;
import com.lanladex.roof.file.iface.exceptions.InvalidTypeException;
import com.lanladex.roof.file.iface.exceptions.NetworkErrorException;
import com.lanladex.roof.nas_config.ShareAccessThrough;
import com.lanladex.roof.nas_config.Through;

import lombok.SneakyThrows;

import java.nio.ByteBuffer;

public abstract class RemoteNode extends BaseNode implements Storable, FolderNode {
    /**
     * Every upward walk, including getLocator, getRoot, getShare and findShareNode, steps through
     * this reference.
     */
    protected FileNode parentFolder;
    /**
     * Opaque service handle, passed to every IFileIO call and exposed through getHandle.
     */
    protected final ByteBuffer handle;
    /**
     * Per-node listener set; notifyEvent fires events to it with this node as source.
     */
    private final ListenerSet listeners = new ListenerSet();
    protected NamedEntry pathInfo;
    protected final IFileIO fileIO;

    protected RemoteNode(NamedEntry pathInfo, IFileIO fileIO, ByteBuffer handle, FileNode parentFolder) {
        this.pathInfo = pathInfo;
        this.fileIO = fileIO;
        this.handle = handle;
        this.parentFolder = parentFolder;
    }

    @Override
    public FileNode getParent() {
        return parentFolder;
    }

    @Override
    @SneakyThrows
    public FileName getPath() {
        FileName result;
        try {
            result = FileName.of(fileIO.getName(handle));
        } catch (ErrorException e) {
            throw wrapException(e);
        } catch (NetworkErrorException e) {
            throw wrapException(e);
        } catch (AccessDeniedException e) {
            throw wrapException(e);
        } catch (DoesNotExistException e) {
            throw wrapException(e);
        }
        return result;
    }

    @Override
    public long computeSize(long cookie) throws DeviceAccessException {
        return getSize();
    }

    @Override
    public long getModificationDate() throws DeviceAccessException {
        try {
            return fileIO.getModificationDate(handle);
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
    public long getCreationDate() throws DeviceAccessException {
        long result;
        try {
            result = fileIO.getCreationDate(handle);
        } catch (com.lanladex.roof.file.iface.exceptions.ErrorException e) {
            throw wrapException(e);
        } catch (NetworkErrorException e) {
            throw wrapException(e);
        } catch (AccessDeniedException e) {
            throw wrapException(e);
        } catch (DoesNotExistException e) {
            throw wrapException(e);
        }
        return result;
    }

    @Override
    public String getDisplayName() {
        try {
            return getPath().getName();
        } catch (Exception e) {
            // getPath() throws DeviceAccessException without declaring it
            if (e instanceof DeviceAccessException) {
                return "...";
            }
            throw e;
        }
    }

    /**
     * Returns the path including all ancestors.
     */
    @Override
    public FilePath getLocator() throws DeviceAccessException {
        // Builds each ancestor's locator first, so every level up the tree also asks the service
        // for its name.
        return new FilePath(getParent().getLocator(), getPath());
    }

    @Override
    public byte getType() {
        return 0;
    }

    @Override
    public boolean isReadable() {
        return true;
    }

    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public RootInfo getRoot() {
        return getParent().getRoot();
    }

    @Override
    public Object getHandle() {
        return handle;
    }

    /**
     * Error, invalid handle and invalid type give code 0, network error gives 8, access denied 16
     * and does-not-exist 6. Any other exception, such as the IOException or TimeoutException from
     * uploadFile, gets code 0 and the message "unknown exception found". The original exception is
     * kept as the cause.
     */
    public static DeviceAccessException wrapException(Exception e) {
        DeviceAccessException result;
        if (e instanceof ErrorException || e instanceof InvalidHandleException || e instanceof InvalidTypeException) {
            result = new DeviceAccessException(e, "", 0);
        } else if (e instanceof NetworkErrorException) {
            result = new DeviceAccessException(e, "", 8);
        } else if (e instanceof AccessDeniedException) {
            result = new DeviceAccessException(e, "", 16);
        } else if (e instanceof DoesNotExistException) {
            result = new DeviceAccessException(e, "", 6);
        } else {
            result = new DeviceAccessException(e, "unknown exception found", 0);
        }
        return result;
    }

    @Override
    public FileNode getShare() {
        return getParent().getShare();
    }

    @Override
    public void addObserver(NodeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeObserver(NodeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addWatcher(NodeListener listener) {
        listeners.addWatcher(listener);
    }

    @Override
    public boolean isLinked() {
        return false;
    }

    @Override
    public void removeWatcher(NodeListener listener) {
        listeners.removeWatcher(listener);
    }

    @Override
    public void notifyEvent(EventType type, Object data) {
        listeners.fire(this, type, data);
    }

    @Override
    public long getSizeBytes(long cookie) throws DeviceAccessException {
        return getSize();
    }

    @Override
    public String getLabel(boolean fullPath) {
        // Each call fetches the name from the service through getPath.
        return fullPath ? getPath().longLabel() : getPath().shortLabel();
    }

    protected ShareNode findShareNode(ChildEntry me) {
        // Walks up from me itself through getParent until a ShareNode is found, so a ShareNode
        // must be among me and its ancestors.
        if (me instanceof ShareNode) return (ShareNode) me;
        return findShareNode(me.getParent());
    }

    @Override
    public AccessLevel getAccessLevel() {
        ShareNode rootNode = findShareNode(this);
        ShareAccessThrough accessThrough = rootNode.getAccessThrough();
        if (accessThrough == null) return AccessLevel.PUBLIC;
        Through through = accessThrough.getThrough();
        AccessLevel result;
        switch (through) {
            case DIRECT: {
                result = AccessLevel.PRIVATE;
                break;
            }
            default: {
                result = AccessLevel.PUBLIC;
                break;
            }
        }
        return result;
    }

    @Override
    public Object getShareRef() {
        return getShare();
    }

    /**
     * Builds a new RemoteMatch on each call; getShareInfo and getItem return the same kind of
     * object.
     */
    public RemoteMatch getMatch() {
        return new RemoteMatch(this);
    }

    public ShareInfo getShareInfo() {
        return new RemoteMatch(this);
    }

    public PathMatch getItem() {
        return getMatch();
    }

    /** The modification time, shown as the modified date. */
    @Override
    public long getModifiedDate() {
        return getModificationDate();
    }

    /** The creation time, shown as the accessed date. */
    @Override
    public long getAccessedDate() {
        return getCreationDate();
    }
}
