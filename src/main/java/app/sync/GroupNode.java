/*
 * Adds to a group record what its admin reads and edits: the user's own member, the flags and
 * password of the loaded server group, and its link. It also sends writes to the group server.
 * update and loadMembers reload the group afterwards, so later reads see the saved state; setOpen
 * and setSpecialAccess do not reload.
 */
package app.sync;

import java.util.Collection;

/** A group with its access settings, as the group's admin edits them. */
public class GroupNode extends GroupRecord {
    public GroupNode(NodeSpec spec) {
        super(spec);
    }

    public void loadMembers() throws DeviceAccessException {
        setDepth(0);
    }

    public boolean isAccessible() {
        return group != null;
    }

    /** Whether the user is an admin of the group. */
    public boolean isAdmin() throws DeviceAccessException {
        return getOwnMember().isAdmin();
    }

    public GroupMember getOwnMember() throws DeviceAccessException {
        // Matches members by the logged-in login. A non-member gets an error with code 2, so
        // isAdmin throws for a non-member too.
        String login = GroupService.login();
        for (Object member : getMembers()) {
            if (((GroupMember) member).getLogin().equals(login)) {
                return (GroupMember) member;
            }
        }
        throw new DeviceAccessException(new ErrorContext(), "not a member of " + group.name, 2);
    }

    public boolean isPublic() throws DeviceAccessException {
        return group.isPublic;
    }

    public boolean isOpen() throws DeviceAccessException {
        return group.open;
    }

    public boolean hasSpecialOption() throws DeviceAccessException {
        return group.special;
    }

    public boolean isInvitationOnly() throws DeviceAccessException {
        return group.limited;
    }

    public boolean isSharedContext() {
        return false;
    }

    /** The group's password, null without one; the same object until it changes. */
    public LinkPassword getPassword() throws DeviceAccessException {
        if (group.password == null) {
            password = null;
        } else if (password == null || !group.password.equals(password.getPassword())) {
            password = new LinkPassword(group.password);
        }
        return password;
    }

    private LinkPassword password;

    public FilePath getFilePath() {
        return new FilePath(group.name);
    }

    public String getLinkTo(LinkPassword password) throws DeviceAccessException, InterruptedException {
        try {
            return LinkText.format(getFilePath(), password, false);
        } catch (FilterException e) {
            throw new DeviceAccessException(e);
        }
    }

    /** Saves the members' roles and levels, the user taking the selected role, the password and the limited flag. */
    public void update(NodeSpec selected, NodeSpec[] members, String[] roles, AccessLevel[] levels,
            LinkPassword password, boolean limited) throws DeviceAccessException {
        String[] logins = new String[members.length];
        Collection all = getMembers();
        NodeSpec me = getOwnMember().getNodeSpec();
        int own = 0, chosen = 0;
        // Finds each spec's login (null if no member has that spec) and the indexes of the user's
        // spec and of the selected spec; each index stays 0 if nothing matches.
        for (int i = 0; i < members.length; i++) {
            for (Object member : all) {
                if (((GroupMember) member).getNodeSpec().equals(members[i])) {
                    logins[i] = ((GroupMember) member).getLogin();
                }
            }
            own = members[i].equals(me) ? i : own;
            chosen = members[i].equals(selected) ? i : chosen;
        }
        // Writes into the caller's arrays. With members [A, B, me] and selected B, own is 2 and
        // chosen is 1, so the user takes B's role and level.
        roles[own] = roles[chosen];
        levels[own] = levels[chosen];
        GroupServer.get().update(getNodeSpec().getId(), logins, roles, levels,
                password == null ? null : password.getPassword(), limited);
        setDepth(0);
    }

    public void setOpen(boolean open) throws DeviceAccessException {
        GroupServer.get().setOpen(getNodeSpec().getId(), open);
    }

    public void setSpecialAccess(boolean special) throws DeviceAccessException {
        GroupServer.get().setSpecial(getNodeSpec().getId(), special);
    }
}
