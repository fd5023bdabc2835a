package app.sync;

/** A group's row under GROUPS: double-clicking it opens the group window. */
class GroupItem extends NavItem {
    private final GroupNode group;

    GroupItem(GroupNode group) {
        super(Section.GROUPS, null);
        this.group = group;
    }

    @Override
    public void toggle() {
        try {
            new GroupView(row.getParent().getShell(), group).open();
        } catch (DeviceAccessException e) {
            ServiceLocator.getDialogs().showError(new ApplicationException(e));
        }
    }
}
