/*
 * Default behaviour for a tree node that has no children and cannot be written, which subclasses
 * override piece by piece. Names, labels and ids all come from getPath(). Home type, permissions,
 * root, share and locator are found by walking up getParent() to the nearest ancestor that
 * supplies them. Listener and event methods come in pairs that call each other, so a subclass that
 * overrides neither member of a pair recurses until the stack overflows.
 */
package app.sync;

/**
 * The common base of the nodes of the tree, with the behaviour of a node that has no children of
 * its own and cannot be written. Some members have two names (addStatusListener/addObserver,
 * addChangeListener/addWatcher, fireEvent/notifyEvent, the child and size getters); each pair
 * calls the other, so a subclass overrides one of them.
 */
public abstract class BaseNode implements FileNode, StoredItem {

    /**
     * No handle of its own; subclasses backed by a handle return it.
     */
    public Object getHandle() {
        return null;
    }

    public String getName() {
        return getPath().getName();
    }

    public String getDisplayName() {
        return getName();
    }

    public String getDisplayName(boolean extension) {
        return getDisplayName();
    }

    public String getLabel(boolean fullPath) {
        // With fullPath the path's long label is used, otherwise the display name, which by
        // default is just the path's name.
        return fullPath ? getPath().longLabel() : getDisplayName();
    }

    public String getPathName(boolean encoded) {
        return getPath().toString();
    }

    public FileName getDisplayId() {
        return getPath();
    }

    public NodeId getFileId() {
        return NodeId.of(getPath());
    }

    public NodeId getFolderPath() {
        return getFileId();
    }

    public FilePath getFileInfo() {
        return getLocator();
    }

    public FilePath getLocator() throws DeviceAccessException {
        // Built recursively: a node without a parent gets a locator of its own id alone, while a
        // child nests its path inside the parent's locator, so a node two levels down yields
        // FilePath(FilePath(FilePath(rootId), a), b).
        FileNode parent = getParent();
        return parent == null ? new FilePath(getFileId()) : new FilePath(parent.getLocator(), getPath());
    }

    public void setParent(FileNode parent) {
        // Always throws, so the parent a node was created with is the only one it will ever have.
        throw new UnsupportedOperationException("the parent of " + getPath() + " is fixed");
    }

    public HomeType getHomeType() {
        // These three getters ask the parent, so the answer comes from the nearest ancestor that
        // overrides them; the top node returns null.
        FileNode parent = getParent();
        return parent == null ? null : parent.getHomeType();
    }

    public Permissions getPermissions() {
        FileNode parent = getParent();
        return parent == null ? null : parent.getPermissions();
    }

    public RootInfo getRoot() {
        FileNode parent = getParent();
        return parent == null ? null : parent.getRoot();
    }

    /** The share node this node belongs to: itself, or the nearest one above it. */
    public FileNode getShare() {
        // Checked before walking up so that a share node answers with itself rather than any share
        // above it.
        if (this instanceof ShareNode) {
            return this;
        }
        FileNode parent = getParent();
        return parent == null ? null : parent.getShare();
    }

    public Object getShareRef() {
        return getShare();
    }

    public AccessLevel getAccessLevel() {
        return AccessLevel.NONE;
    }

    /** The entry's time (ChildEntry's) is also its time as a stored item. */
    public long getModifiedTime() {
        return FileNode.super.getModifiedTime();
    }

    public byte getTypeCode() {
        // getType and getKind both route here, so overriding getTypeCode alone changes all three.
        return 0;
    }

    public byte getType() {
        return getTypeCode();
    }

    public byte getKind() {
        return getTypeCode();
    }

    public String getMimeType() {
        return null;
    }

    public Object getDeviceKey() {
        return null;
    }

    public FileNode asNode() {
        return this;
    }

    public Object asObject() {
        return this;
    }

    // children

    public ChildEntry[] getChildNodes(boolean deep, byte... types) {
        // An empty array, never null, so countChildren, findChild and callers that loop over the
        // result need no null check.
        return new ChildEntry[0];
    }

    public ChildEntry[] getChildren(boolean deep, byte... types) {
        return getChildNodes(deep, types);
    }

    public ChildEntry[] listChildren(boolean includeOthers, byte... types) {
        return getChildNodes(includeOthers, types);
    }

    public NodeItem[] getChildGroups(boolean includeOthers) {
        // All children go into a single group; the (byte[]) cast passes a null types array rather
        // than an array holding one null.
        return new NodeItem[] { new NodeWrapper(listChildren(includeOthers, (byte[]) null)) };
    }

    public int countChildren() throws DeviceAccessException {
        // Counts only the listing without other items; in the base class this is always 0, so
        // hasChildren is false.
        return listChildren(false, (byte[]) null).length;
    }

    public boolean hasChildren() {
        return countChildren() > 0;
    }

    public ChildEntry findChild(FileName name) {
        // Linear scan comparing each child's path with equals; the first match wins and null means
        // no child has that name.
        for (ChildEntry child : listChildren(false, (byte[]) null)) {
            if (child.getPath().equals(name)) {
                return child;
            }
        }
        return null;
    }

    public boolean hasChild(FileName name) {
        return findChild(name) != null;
    }

    public FileNode findNode(NodeId path) {
        return null;
    }

    public String getRootName() {
        return getName();
    }

    // flags

    public boolean canHaveChildren() {
        // isContainer and isFolder both follow this, so overriding it makes the node a folder in
        // every check.
        return false;
    }

    public boolean isContainer() {
        return canHaveChildren();
    }

    public boolean isFolder() {
        return isContainer();
    }

    public boolean isRoot() {
        return false;
    }

    public boolean isSharedRoot() {
        return false;
    }

    public boolean isVirtual() {
        return false;
    }

    public boolean isLinked() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isVisible() {
        return !isHidden();
    }

    public boolean isRemovable() {
        return false;
    }

    public boolean isReadable() {
        return true;
    }

    public boolean isWritable() {
        return false;
    }

    // sizes and times

    public long getSize() throws DeviceAccessException {
        // The other size getters ignore their time or cookie argument and return this value.
        return 0;
    }

    public long getSizeFor(long time) {
        return getSize();
    }

    public long getSizeBytes(long cookie) throws DeviceAccessException {
        return getSize();
    }

    public long computeSize(long cookie) throws DeviceAccessException {
        return getSize();
    }

    public long getByteCount() {
        return getSize();
    }

    public long getModifiedDate() {
        return 0;
    }

    public long getAccessedDate() {
        return 0;
    }

    public long getQuotaUsedFor(long time) {
        return getAccessedDate();
    }

    public long getCreationDate() throws DeviceAccessException {
        return 0;
    }

    public long getModificationDate() throws DeviceAccessException {
        return 0;
    }

    // listeners

    public void addStatusListener(NodeListener listener) {
        // Each add or remove pair calls its partner, so a subclass must override one side or a
        // call here recurses without end.
        addObserver(listener);
    }

    public void addObserver(NodeListener listener) {
        addStatusListener(listener);
    }

    public void removeStatusListener(NodeListener listener) {
        removeObserver(listener);
    }

    public void removeObserver(NodeListener listener) {
        removeStatusListener(listener);
    }

    /**
     * Goes through the status pair, so it reaches whichever of removeStatusListener or
     * removeObserver the subclass overrides.
     */
    public void removeListener(NodeListener listener) {
        removeStatusListener(listener);
    }

    public void addChangeListener(NodeListener listener) {
        addWatcher(listener);
    }

    public void addWatcher(NodeListener listener) {
        addChangeListener(listener);
    }

    public void removeChangeListener(NodeListener listener) {
        removeWatcher(listener);
    }

    public void removeWatcher(NodeListener listener) {
        removeChangeListener(listener);
    }

    public void fireEvent(EventType type, Object arg) {
        notifyEvent(type, arg);
    }

    public void notifyEvent(EventType type, Object arg) {
        fireEvent(type, arg);
    }

    public void refresh() {
        // Fires through fireEvent, so it needs fireEvent or notifyEvent overridden like the
        // listener pairs.
        fireEvent(EventType.GENERAL, null);
    }

    // writes

    public NodeStream openChild(TransferContext context, FileName name, ListingSession session,
            boolean isPreview) {
        // Returns no stream rather than throwing, unlike the write methods below.
        return null;
    }

    public NodeStream uploadFile(ContentSource source, FileName path, ListingSession session,
            boolean overwrite) throws DeviceAccessException, AuthenticationException {
        // Every write method of the base node fails with a DeviceAccessException carrying the same
        // code 16.
        throw new DeviceAccessException(null, getPath() + " cannot hold files", 16);
    }

    public FileNode createSubfolder(NodeId name) throws DeviceAccessException {
        throw new DeviceAccessException(null, getPath() + " cannot hold folders", 16);
    }

    public void deleteItems(ListingSession session, ChildEntry... items) throws DeviceAccessException {
        throw new DeviceAccessException(null, "items of " + getPath() + " cannot be deleted", 16);
    }

    public void moveInto(ItemEvent event, ChildEntry node) throws DeviceAccessException {
        throw new DeviceAccessException(null, getPath() + " cannot hold items", 16);
    }

    /**
     * Transfer preparation and change notifications do nothing by default.
     */
    public void prepareTransfer(ItemEvent event, TransferOptions options, ListingSession session,
            ChildEntry[] children) {
    }

    public void onItemsChanged(ListingSession session, ChildEntry... changes) {
    }

    public void onItemAdded(ItemEvent event, ChildEntry child) {
    }

    public DeviceStatus getStatus() {
        return DeviceStatus.UNKNOWN;
    }
}
