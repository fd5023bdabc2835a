/*
 * Decides whether the group settings are complete, reading only the facade.
 */
package app.sync;

class GroupSettingsValidator implements Condition {
    final CreateGroupDialog dialog;

    GroupSettingsValidator(final CreateGroupDialog dialog) {
        this.dialog = dialog;
    }

    public boolean isMet() {
        final CreateGroupFacade facade = dialog.getFacade();
        if (facade.getGroupType() == GroupType.BUSINESS) {
            // Business mode needs a changed company name and a group name that does not end in "-"
            // plus the default; with default "Group", "Acme-Group" fails.
            return !facade.getCompanyName().equals(facade.getDefaultCompanyName()) && !facade.getGroupName().endsWith("-" + facade.getDefaultGroupName());
        } else {
            return !facade.getGroupName().equals(facade.getDefaultGroupName());
        }
    }
}
