package app.sync;

import java.util.List;

/**
 * Sharing a folder of a group: each member of the group has access to it or not. The group
 * server keeps the members' access levels on the group's folder. It is its own match for the
 * sharing dialog.
 */
public class ShareActionImpl implements ShareAction, PathMatcher {
    private final GroupRecord group;
    private final RequestContext request;

    public ShareActionImpl(GroupRecord group, RequestContext request) {
        this.group = group;
        this.request = request;
    }

    public PathMatcher toPathMatcher() {
        return this;
    }

    public String getName() {
        return group.toString();
    }

    public String getKey() {
        return request.getSession().getRoot() + "/" + request.getSpec();
    }

    /** The group's folder lists no entries here, so no path below it matches. */
    public PathMatch match(FilePath path) {
        return null;
    }

    /** The group's folder as a stored item: of the group's node type, named by the group, unchanged. */
    public byte getTypeCode() {
        return group.getNodeSpec().getElementType();
    }

    public FileName getPath() {
        return FileName.of(getName());
    }

    public long getModifiedTime() {
        return 0;
    }

    /** The group's members, read again from the server. */
    List<GroupServer.Member> getMembers() {
        group.setDepth(0);
        return group.group.members;
    }

    /** Gives the members access (keeping their level, or back to an admin's or a member's) or takes it away. */
    void save(boolean[] access) {
        List<GroupServer.Member> members = getMembers();
        String[] logins = new String[members.size()];
        String[] roles = new String[logins.length];
        AccessLevel[] levels = new AccessLevel[logins.length];
        for (int i = 0; i < logins.length; i++) {
            GroupServer.Member member = members.get(i);
            logins[i] = member.login;
            roles[i] = member.role;
            levels[i] = !access[i] ? AccessLevel.NONE : member.level != AccessLevel.NONE ? member.level
                    : member.admin ? AccessLevel.OWNER : AccessLevel.READER;
        }
        GroupServer.get().update(group.getNodeSpec().getId(), logins, roles, levels, group.group.password, group.group.limited);
    }
}
