package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the group side of the account server (this machine can't reach it): it keeps the
 * groups made in a program run with their settings, members and roles, storage purchases and
 * use. Redeeming a code buys storage, so it answers as unpaid: every code is refused as an
 * invalid code unless paid is set (only tests set it).
 */
public class GroupServer {
    private static final GroupServer INSTANCE = new GroupServer();
    /** Base pack of a new group: storage and user licences, valid for a year. */
    static final long BASE_BYTES = 1L << 30;
    static final int BASE_LICENCES = 5;
    static final long YEAR = 365L * 24 * 3600 * 1000;

    /** Set by tests alone: redeemed codes are accepted and add a pack. */
    static volatile boolean paid;

    public static class Member {
        public final String login;
        public String role;
        public boolean admin;
        public AccessLevel level;

        Member(String login, boolean admin) {
            this.login = login;
            this.admin = admin;
            this.role = admin ? "admin" : "member";
            this.level = admin ? AccessLevel.OWNER : AccessLevel.READER;
        }
    }

    public static class Purchase {
        public final long date, expiry, bytes;
        public final String code;
        public final int licences;

        Purchase(long date, long expiry, String code, long bytes, int licences) {
            this.date = date;
            this.expiry = expiry;
            this.code = code;
            this.bytes = bytes;
            this.licences = licences;
        }
    }

    public static class Group {
        public final long id;
        public final String name, owner, company;
        public final boolean isPublic;
        public boolean limited, open, special;
        public String password;
        public long usedBytes;
        public final List<Member> members = new ArrayList<Member>();
        public final List<Purchase> purchases = new ArrayList<Purchase>();

        Group(long id, String name, String owner, String company, boolean isPublic) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            this.company = company;
            this.isPublic = isPublic;
        }
    }

    private final List<Group> groups = new ArrayList<Group>();

    public static GroupServer get() {
        return INSTANCE;
    }

    /** Creates the group with its owner as admin and a base pack (bought with code, if any); null when the name is taken. */
    public synchronized Group create(String owner, String name, String company, String code, boolean isPublic, boolean limited,
            boolean open, boolean special, String password) {
        for (Group group : groups) {
            if (group.name.equalsIgnoreCase(name)) {
                return null;
            }
        }
        Group group = new Group(groups.size() + 1, name, owner, company, isPublic);
        group.limited = limited;
        group.open = open;
        group.special = special;
        group.password = password;
        group.members.add(new Member(owner, true));
        long now = System.currentTimeMillis();
        group.purchases.add(new Purchase(now, now + YEAR, code, BASE_BYTES, BASE_LICENCES));
        groups.add(group);
        return group;
    }

    public synchronized List<Group> all() {
        return new ArrayList<Group>(groups);
    }

    /** The groups login owns or is a member of. */
    public synchronized List<Group> groupsOf(String login) {
        List<Group> list = new ArrayList<Group>();
        for (Group group : groups) {
            for (Member member : group.members) {
                if (member.login.equals(login)) {
                    list.add(group);
                    break;
                }
            }
        }
        return list;
    }

    public synchronized Group find(long id) {
        for (Group group : groups) {
            if (group.id == id) {
                return group;
            }
        }
        return null;
    }

    /** Sets the members' roles and levels (by login), the password and the limited flag. */
    public synchronized void update(long id, String[] logins, String[] roles, AccessLevel[] levels, String password,
            boolean limited) {
        Group group = find(id);
        for (int i = 0; i < logins.length; i++) {
            for (Member member : group.members) {
                if (member.login.equals(logins[i])) {
                    member.role = roles[i];
                    member.level = levels[i];
                }
            }
        }
        group.password = password;
        group.limited = limited;
    }

    public synchronized void setOpen(long id, boolean open) {
        find(id).open = open;
    }

    public synchronized void setSpecial(long id, boolean special) {
        find(id).special = special;
    }

    /** Redeems code for the group: false (refused as invalid) unless paid. */
    public synchronized boolean redeem(long id, String code) {
        if (!paid) {
            return false;
        }
        long now = System.currentTimeMillis();
        find(id).purchases.add(new Purchase(now, now + YEAR, code, BASE_BYTES, BASE_LICENCES));
        return true;
    }
}
