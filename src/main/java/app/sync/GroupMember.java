/*
 * Wraps one server member of a group record, together with its position in the member list, as a
 * node spec, login, admin flag and a "login (role)" text. Equality and hashing go by that spec
 * alone.
 */
package app.sync;

/** A member of a group, with its role. */
public class GroupMember {
    private final GroupRecord group;
    private final int index;
    final GroupServer.Member member;

    GroupMember(GroupRecord group, int index, GroupServer.Member member) {
        this.group = group;
        this.index = index;
        this.member = member;
    }

    public NodeSpec getNodeSpec() {
        // Member specs use index + 1, so the first member gets 1 and none shares the 0 of the
        // group's own spec.
        return new NodeSpec(GroupService.GROUP, group.getNodeSpec().getId(), index + 1);
    }

    public String getLogin() {
        return member.login;
    }

    public boolean isAdmin() {
        return member.admin;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GroupMember && ((GroupMember) other).getNodeSpec().equals(getNodeSpec());
    }

    @Override
    public int hashCode() {
        return getNodeSpec().hashCode();
    }

    @Override
    public String toString() {
        return member.login + " (" + member.role + ")";
    }
}
