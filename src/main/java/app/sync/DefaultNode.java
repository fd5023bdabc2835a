/*
 * Provides a FileNode with neutral answers: no parent, no children, null names and details, zero
 * sizes, no read or write access. The only real work is listener bookkeeping, which goes through a
 * private ListenerSet and fires events with this node as the source. The derived getters call
 * other getters instead of returning constants. getByteCountAt returns getByteCount, getSize
 * returns countChildren and getSizeAt returns getSize, so a subclass that overrides the base
 * getter changes the derived ones too. The mutation and traversal methods do nothing.
 */
package app.sync;

public class DefaultNode implements FileNode {
  private final ListenerSet listeners = new ListenerSet();

  public FileNode getParent() {
    return null;
  }

  public int countChildren() {
    return 0;
  }

  public FilePath getFullPath() {
    return null;
  }

  public NodeDetails getDetails() {
    return null;
  }

  public String getName() {
    return null;
  }

  public byte getKind() {
    return 0;
  }

  public boolean isHidden() {
    return false;
  }

  public String getDescription() {
    return null;
  }

  public NodeId getFolderPath() {
    // Unlike most getters here, this one never returns null. It builds the id by parsing an empty
    // file name, and getPath returns the same value.
    return NodeId.of(FileName.parse(""));
  }

  public Object getUserObject() {
    return null;
  }

  public FileNode getSource() {
    // getSource and getContext both return this node itself, not null.
    return this;
  }

  public long getByteCount() {
    return 0;
  }

  public long getByteCountAt(long l) {
    // The time argument is ignored; the result is whatever getByteCount returns, which is 0 unless
    // a subclass overrides it.
    return getByteCount();
  }

  public long getSize() {
    // The size is the child count, so it is 0 here.
    return countChildren();
  }

  public long getSizeAt(long l) {
    return getSize();
  }

  public boolean canWrite() {
    return false;
  }

  public boolean isVirtual() {
    return false;
  }

  public HomeType getHomeType() {
    return null;
  }

  public Permissions getPermissions() {
    return null;
  }

  public boolean isDirectory() {
    return false;
  }

  public DeviceStatus getConnectionState() {
    // The connection state is UNKNOWN rather than null, so callers can switch on it.
    return DeviceStatus.UNKNOWN;
  }

  public void refresh() {
  }

  public NodeItem[] listChildren(boolean includeHidden) {
    return null;
  }

  public FilePath getLocator() {
    return null;
  }

  public boolean exists(FileName name) {
    return false;
  }

  public FileNode resolve(NodeId nodeId) {
    return null;
  }

  public ChildEntry[] listEntries(boolean recursive, byte... types) {
    return null;
  }

  public long getFreeSpace() {
    return 0;
  }

  public boolean canRead() {
    return false;
  }

  public boolean isSupported() {
    // isSupported returns true even though the node offers no access.
    return true;
  }

  public AccessLevel getType() {
    return AccessLevel.NONE;
  }

  public FileName getPath() {
    return getFolderPath();
  }

  public ChildEntry findChild(FileName name) {
    return null;
  }

  public Object getContext() {
    return this;
  }

  public void addChildren(ListingSession context, ChildEntry... children) {
  }

  public void collectChildren(ItemEvent event, TransferOptions convert,
      ListingSession monitor, ChildEntry[] entries) {
  }

  public void visitChild(ItemEvent event, ChildEntry entry) {
  }

  public NodeStream openInput(TransferContext services, FileName path,
      ListingSession monitor, boolean append) {
    return null;
  }

  public boolean isModified() {
    return false;
  }

  public void addListener(NodeListener l) {
    listeners.add(l);
  }

  public void removeListener(NodeListener l) {
    listeners.remove(l);
  }

  public void addUpdateListener(NodeListener listener) {
    listeners.addUpdateListener(listener);
  }

  public void removeUpdateListener(NodeListener listener) {
    // The same ListenerSet.remove call used by removeListener, although adding goes through
    // addUpdateListener.
    listeners.remove(listener);
  }

  public void notifyListeners(EventType event, Object data) {
    // Every listener added through either add method receives this node as the event source.
    listeners.fire(this, event, data);
  }

  public String getLabel(boolean shortenIfNecessary) {
    return null;
  }

  public String getDisplayName(boolean capitalize) {
    return null;
  }

  public void setPriority(int priority) {
  }
}
