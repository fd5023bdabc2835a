package app.sync;

import org.eclipse.swt.widgets.Shell;

public class GroupStorageStatus implements StorageStatus
{
    private final GroupAccount groupAccount;
    private final String companyName;
    
    /**
     * The company name is fixed at construction. A missing company falls back to a localized
     * default.
     */
    public GroupStorageStatus(GroupAccount groupAccount)
    {
        // The account must be valid. This is checked only when assertions are enabled.
        assert groupAccount.isValid();
        this.groupAccount = groupAccount;
        AccountDetails details = groupAccount.getInfo().getDetails();
        if (details.getCompany() == null)
        {
            this.companyName = Messages.getString("GroupQuotaContext.company");
        }
        else
        {
            this.companyName = details.getCompany().toString();
        }
    }

    public AccountInfo getStorageInfo()
    {
        return groupAccount.getInfo();
    }

    public void openMoreDialog(Shell parent) throws DeviceAccessException
    {
        ServiceLocator.getNotifier().post(parent, new GroupQuotaView(groupAccount));
    }
    
    public String getLinkText()
    {
        return Messages.getString("StatusBar.GroupStorage.LinkText", Messages.format(LinkType.INTERNAL, "more"));
    }
    
    public String getUsageText(String quotaUsed, String quota)
    {
        // An empty company name selects the usage message without a company.
        if (getCompanyName().length() > 0)
        {
            return Messages.getString("StatusBar.GroupStorage.UsageWithCompanyName", 
                quotaUsed, quota, getCompanyName());
        }
        return Messages.getString("StatusBar.GroupStorage.Usage", 
            quotaUsed, quota);
    }
    
    public String getCompanyName()
    {
        return companyName;
    }
}
