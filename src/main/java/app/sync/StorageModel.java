/*
 * Loads the user's groups once, when it is constructed, and answers the storage dialog's questions
 * about them: row values by index and totals over the whole list. The owning ManageGroupFacade
 * supplies the group name and the member limit. setStatus changes the text that the next
 * createHeader shows.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The storage details of a group: the user's groups with their admins, members and storage, and
 * the groups' total use and storage.
 */
public class StorageModel extends DialogContext {
    private final ManageGroupFacade owner;
    private final List<GroupNode> groups = new ArrayList<GroupNode>();
    private String status;

    public StorageModel(ManageGroupFacade owner) {
        super(new PageModel(WizardLabels.getOkLabel(), null));
        this.owner = owner;
        // If the service fails partway, the groups located before the failure stay listed and the
        // error goes to the error handler, so the dialog may show only part of the list.
        try {
            for (NodeSpec spec : AppContext.getGroupService().getNodeSpecs()) {
                groups.add(AppContext.getGroupService().locate(spec));
            }
        } catch (DeviceAccessException | LocateException e) {
            ServiceLocator.getErrorHandler().handle(new ApplicationException(e));
        }
    }

    @Override
    public String getTitle() {
        return Messages.getString("GroupStorageDetails.colStorage");
    }

    @Override
    public WizardDialog createHeader() {
        // A status that was never set shows as an empty line.
        return new WizardDialog(getGroupName(), status == null ? "" : status);
    }

    public StorageModel getStatusBar() {
        return this;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGroupName() {
        return owner.group.toString();
    }

    /** The storage of all the listed groups, as the status line sums it. */
    public String getStorageLimit() {
        return EmailUtils.formatSize(GroupAccount.infoOf(groups).getTotal());
    }

    public int getMemberLimit() {
        return owner.getUsage().getLicenceCount();
    }

    public String getUsedStorage() {
        // Sums the used bytes of every listed group; with no groups it formats 0.
        long used = 0;
        for (GroupNode group : groups) {
            used += group.group.usedBytes;
        }
        return EmailUtils.formatSize(used);
    }

    public int getItemCount() {
        return groups.size();
    }

    public int getAdminCount() {
        Set<String> admins = new HashSet<>();
        // Counts distinct admin logins across the groups by splitting each joined list apart
        // again, so admins "ann, bob" and "bob" give 2. Empty lists are skipped because splitting
        // "" would add an empty login.
        for (int i = 0; i < groups.size(); i++) {
            if (!getAdminsAt(i).isEmpty()) {
                admins.addAll(Arrays.asList(getAdminsAt(i).split(", ")));
            }
        }
        return admins.size();
    }

    public boolean isAccessible(int index) {
        return groups.get(index).isAccessible();
    }

    public String getGroupNameAt(int index) {
        return groups.get(index).toString();
    }

    public String getAdminsAt(int index) {
        StringBuilder admins = new StringBuilder();
        for (GroupServer.Member member : groups.get(index).group.members) {
            if (member.admin) {
                // The separator goes before every admin after the first, so a single admin gives
                // just the login.
                admins.append(admins.length() > 0 ? ", " : "").append(member.login);
            }
        }
        return admins.toString();
    }

    public int getMemberCountAt(int index) {
        return groups.get(index).group.members.size();
    }

    public String getStorageTextAt(int index) {
        return EmailUtils.formatSize(groups.get(index).group.usedBytes);
    }

    public String getLinkAt(int index) {
        try {
            return LinkText.format(groups.get(index).getFilePath(), null, false);
        } catch (FilterException e) {
            // A path that the link formatter rejects shows as "..." so the row is still filled.
            return "...";
        }
    }
}
