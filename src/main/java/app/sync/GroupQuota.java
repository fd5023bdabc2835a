/*
 * Reads a group's quota figures from a server group: its company, member count, used bytes, and
 * storage and licence totals summed over the purchases that are still valid. Without a server
 * group every figure is zero, null or empty.
 */
package app.sync;

import java.util.ArrayList;

/** A group's quota: its company, members, storage used and bought (the purchases). */
public class GroupQuota extends Quota {
    private final GroupServer.Group group;

    /** An empty quota (a group whose quota is not known). */
    public GroupQuota(boolean valid) {
        this.group = null;
    }

    GroupQuota(GroupServer.Group group) {
        this.group = group;
        // Adds each distinct member role to the inherited roles list, in the order the roles are
        // first met.
        for (GroupServer.Member member : group.members) {
            if (!roles.contains(member.role)) {
                roles.add(member.role);
            }
        }
    }

    public CompanyId getCompanyId() {
        try {
            // A company text that CompanyId rejects yields null, as does a missing one.
            return group == null || group.company == null ? null : new CompanyId(group.company);
        } catch (FilterException e) {
            return null;
        }
    }

    public long getGroupId() {
        return group == null ? 0 : group.id;
    }

    public int getMemberCount() {
        return group == null ? 0 : group.members.size();
    }

    public long getUsedSpace() {
        return group == null ? 0 : group.usedBytes;
    }

    /** The storage of the purchases that have not expired. */
    public long getTotalSpace() {
        long total = 0;
        // Expired purchases count 0. For example, purchases of 10 and 5 bytes, with the second one
        // expired, give 10.
        for (BuyingEntry entry : getEntries()) {
            total += entry.isValid() ? entry.getStorageBytes() : 0;
        }
        return total;
    }

    public int getLicenceCount() {
        int total = 0;
        for (BuyingEntry entry : getEntries()) {
            total += entry.isValid() ? entry.getUserLicences() : 0;
        }
        return total;
    }

    public ArrayList<BuyingEntry> getEntries() {
        // Builds a new list of new entries on each call, so each total rebuilds them too.
        ArrayList<BuyingEntry> list = new ArrayList<BuyingEntry>();
        if (group != null) {
            for (GroupServer.Purchase purchase : group.purchases) {
                list.add(new BuyingEntry(purchase));
            }
        }
        return list;
    }
}
