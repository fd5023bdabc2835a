package app.sync;

/** Holds a group's quota as last loaded from the group server. */
public class QuotaHolder extends GroupAccessControl {
    private final GroupRecord group;
    private Quota quota;

    QuotaHolder(GroupRecord group) {
        this.group = group;
        applyChanges();
    }

    public Quota getQuotaObject() {
        return quota;
    }

    @Override
    public void applyChanges() {
        group.setDepth(0);
        quota = new GroupQuota(group.group);
    }
}
