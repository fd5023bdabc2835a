/*
 * Represents a named top-level folder directly under a NasDevice and acts as its own share node.
 * It reports owner access, zero bytes and no virtual status. Its folder path and plain path both
 * come from the name. Parent, home type and permissions are delegated to the NasDevice returned by
 * getParentRoot. The locator joins the parent folder's locator with the folder path.
 */
package app.sync;

import com.lanladex.roof.file.iface.IFileIO;
import com.lanladex.roof.nas_config.ShareAccessThrough;

import java.nio.ByteBuffer;

public class OwnerNode extends RemoteFolder implements ShareNode {
  private final Store store = new AttributeContainer();
  private final String name;
  private ShareAccessThrough shareAccess;

  protected OwnerNode(IFileIO file, ByteBuffer data, String name,
      NasDevice root) {
    super(null, file, data, root);
    this.name = name;
  }

  @Override
  public NodeId getFolderPath() {
    return NodeId.of(FileName.forName(name));
  }

  @Override
  public boolean isVirtual() {
    return false;
  }

  @Override
  public long getByteCount() {
    return 0;
  }

  @Override
  public AccessLevel getAccessLevel() {
    return AccessLevel.OWNER;
  }

  @Override
  protected ShareNode findShareNode(ChildEntry ignored) {
    // Every child entry resolves to this node as its share, whatever entry is passed.
    return this;
  }

  @Override
  public FilePath getLocator() throws DeviceAccessException {
    return new FilePath(parentFolder.getLocator(), getFolderPath());
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public byte getKind() {
    return 7;
  }

  @Override
  public void refresh() {
  }

  @Override
  public FileNode getParent() {
    return getParentRoot();
  }

  @Override
  public HomeType getHomeType() {
    return getParentRoot().getHomeType();
  }

  @Override
  public Permissions getPermissions() {
    try {
      return getParentRoot().getPermissions();
    } catch (DeviceAccessException x) {
      // A device access failure gives null permissions instead of an exception.
      return null;
    }
  }

  public NasDevice getParentRoot() {
    // The cast assumes the parent given to the superclass is a NasDevice.
    return (NasDevice) super.getParent();
  }

  @Override
  public FileName getPath() {
    return getFolderPath();
  }

  public ShareAccessThrough getAccessThrough() {
    return shareAccess;
  }

  /**
   * The share access value is only held here. It stays null until a caller sets it and is returned
   * unchanged by getAccessThrough.
   */
  public void setShareAccess(ShareAccessThrough shareAccess) {
    this.shareAccess = shareAccess;
  }
}
