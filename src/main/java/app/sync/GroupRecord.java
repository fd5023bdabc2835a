package app.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A group of the user as the group server holds it: name, owner, members, quota and tree. */
public class GroupRecord {
    private final NodeSpec spec;
    GroupServer.Group group;
    private final QuotaHolder quotaHolder;
    private final GroupTree tree = new GroupTree();

    public GroupRecord(NodeSpec spec) {
        this.spec = spec;
        this.group = GroupServer.get().find(spec.getId());
        this.quotaHolder = new QuotaHolder(this);
    }

    /** Loads the group again from the server (depth 0: the group itself). */
    public void setDepth(int depth) {
        group = GroupServer.get().find(spec.getId());
    }

    public NodeSpec getNodeSpec() {
        return spec;
    }

    public NodeSpec getOwnerSpec() {
        return new NodeSpec((byte) 11, group.owner.hashCode(), 0);
    }

    public String getDisplayName() throws DeviceAccessException {
        return group.name;
    }

    public QuotaHolder getQuotaHolder() {
        return quotaHolder;
    }

    public GroupTree getTree() {
        return tree;
    }

    /** The members, each with its role. */
    public Collection getMembers() {
        List list = new ArrayList();
        for (int i = 0; i < group.members.size(); i++) {
            list.add(new GroupMember(this, i, group.members.get(i)));
        }
        return list;
    }

    @Override
    public String toString() {
        return group.name;
    }
}
