/*
 * Action item that lets a role member change a folder's permissions. perform builds a share action
 * for the folder in the role's group and shows it in a dialog.
 */
package app.sync;

import org.eclipse.swt.widgets.Control;

public class ConfigurePermissionsProposal implements ActionItem {

    private final NodeSpec folder;
    private final ManageGroupFacade roleContext;

    public ConfigurePermissionsProposal(
            NodeSpec folder,
            ManageGroupFacade roleContext) {

        this.folder = folder;
        this.roleContext = roleContext;
    }


    public String getName() {
        return "Configure Permissions";
    }

    @Override
    public String getDescription() {
        return "As member of the role you may change permissions such that other members or roles have access, too";
    }

    public void perform(ListingSession context, Control parent, Runnable afterAction) {
        
        // The request pairs the role's group id with the folder, and the group context comes from
        // the same facade.
        ShareAction shareAction = new ShareActionImpl(
                roleContext.getGroupContext(),
                new RequestContext(
                        roleContext.getGroupId(),
                        folder));
        // afterAction is handed to the dialog instead of being run here.
        ServiceLocator.getDialogs().show(
         parent.getShell(),
         (PathMatcher) shareAction.toPathMatcher(),
         afterAction
                );

    }

}
