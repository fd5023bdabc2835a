package app.sync;

import org.eclipse.swt.widgets.Shell;

/** The storage of a group account: opens the group window of its first group. */
public class GroupQuotaView {
    private final GroupAccount account;

    public GroupQuotaView(GroupAccount account) {
        this.account = account;
    }

    public void open(Shell parent) throws DeviceAccessException {
        GroupView view = new GroupView(parent, account.groups.get(0));
        view.showStorage();
        view.open();
    }
}
