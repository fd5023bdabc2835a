package app.sync;

/** The role of a member in the access settings of a group. */
public class GroupRole {
    private final GroupMember member;
    private final boolean editable;

    public GroupRole(GroupMember member, boolean editable) {
        this.member = member;
        this.editable = editable;
    }

    public String getName() {
        return member.member.role;
    }

    public NodeSpec getNodeSpec() {
        return member.getNodeSpec();
    }

    public AccessLevel getAccessLevel() {
        return member.member.level;
    }

    public boolean isAdmin() {
        return member.isAdmin();
    }
}
