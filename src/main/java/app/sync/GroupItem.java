package app.sync;

/** A group's row under GROUPS: selecting or double-clicking it shows the group window. */
class GroupItem extends NavItem {
    private final GroupNode group;

    GroupItem(GroupNode group) {
        super(Section.GROUPS, null);
        this.group = group;
    }

    @Override
    public NodeSpec getSpec() {
        return group.getNodeSpec();
    }

    @Override
    public void toggle() {
        try {
            ServiceLocator.getController().show(row.getParent().getShell(), group);
        } catch (DeviceAccessException e) {
            ServiceLocator.getDialogs().showError(new ApplicationException(e));
        }
    }
}
