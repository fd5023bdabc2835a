package app.sync;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The content of a device folder's node in the user's tree: its backups (the nodes of their
 * FolderBackupTask) and its access settings. The folder commands apply to it.
 */
public class FolderContext extends BaseMessage {
    static final byte ELEMENT_TYPE = 15;

    private final AccountSession session;
    private final NodeSpec spec;
    private final String path;
    private final List<RequestContext> backups = new ArrayList<RequestContext>();
    private final Map<AccessRights, String> access = new EnumMap<AccessRights, String>(AccessRights.class);

    FolderContext(AccountSession session, NodeSpec spec, String path) {
        super(null, ELEMENT_TYPE);
        this.session = session;
        this.spec = spec;
        this.path = path;
    }

    /** The node of the device folder path (device/share/folder) in session's tree, made on first use. */
    static FolderContext forPath(AccountSession session, String path) {
        NodeSpec spec = new NodeSpec(ELEMENT_TYPE, session.getRoot().getId(), path.hashCode() & 0xffffffffL);
        AbstractNode node = AppContext.nodes().getOrCreate(session.getRoot(), spec);
        if (node.getMessage() == null) {
            node.setMessage(new FolderContext(session, spec, path));
        }
        return (FolderContext) node.getMessage();
    }

    public short getType() {
        return 1460;
    }

    public String getPath() {
        return path;
    }

    public AccountSession getSession() {
        return session;
    }

    public NodeSpec getRootId() {
        return spec;
    }

    /** The folder's backups; empty when it has none. */
    public RequestContext[] getSyncInfos() {
        return backups.toArray(new RequestContext[0]);
    }

    /** The folder's backup. */
    public RequestContext getSyncInfo() {
        return backups.isEmpty() ? null : backups.get(0);
    }

    public void setBackup(RequestContext backup) {
        backups.remove(backup);
        backups.add(backup);
    }

    public void setAccess(AccessRights right, String value) {
        access.put(right, value);
    }

    public String getAccess(AccessRights right) {
        return access.get(right);
    }

    /** Whether principal has the permission on the folder. */
    public boolean hasPermission(Permission permission, String principal) {
        return permission == Permission.ACCESS && principal.equals(getAccess(AccessRights.PRINCIPAL));
    }

    /** The root of the group the folder is shared in; a device folder lies in none. */
    public NodeSpec getRoot() {
        return null;
    }
}
