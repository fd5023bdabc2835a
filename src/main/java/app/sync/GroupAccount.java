package app.sync;

import java.util.ArrayList;
import java.util.List;

/** The storage account of the user's groups: the groups, their use and their bought storage. */
public class GroupAccount {
    final List<GroupNode> groups = new ArrayList<GroupNode>();

    /** The logged-in user's groups; none before login. */
    public GroupAccount() {
        try {
            for (NodeSpec spec : AppContext.getGroupService().getNodeSpecs()) {
                groups.add(AppContext.getGroupService().locate(spec));
            }
        } catch (DeviceAccessException | LocateException e) {
            groups.clear();
        }
    }

    /** Whether the user has groups. */
    public boolean isValid() {
        return !groups.isEmpty();
    }

    public AccountInfo getInfo() {
        return infoOf(groups);
    }

    /** The use and storage of groups together, with the first group's company. */
    static AccountInfo infoOf(List<GroupNode> groups) {
        long used = 0, total = 0;
        CompanyId company = null;
        for (GroupNode group : groups) {
            GroupQuota quota = (GroupQuota) group.getQuotaHolder().getQuotaObject();
            used += quota.getUsedSpace();
            total += quota.getTotalSpace();
            company = company == null ? quota.getCompanyId() : company;
        }
        return new AccountInfo(used, total, new AccountDetails(company));
    }
}
