/*
 * Action item offering a group admin the deletion of a folder. perform writes the folder to
 * standard output and then runs afterAction on the calling thread.
 */
package app.sync;

import org.eclipse.swt.widgets.Control;

public class DeleteFolderProposal implements ActionItem{

    private final NodeSpec folder;

    public DeleteFolderProposal(
            NodeSpec folder
            ) {

        this.folder = folder;
    }

    public String getName() {
        return "Delete the Folder";
    }

    @Override
    public String getDescription() {
        return "As admin of the group you may force deletion of this folder.";
    }
    
    public void perform(ListingSession context, Control parent, Runnable afterAction) {
        System.out.println("to implement: DeleteFolderAsGroupAdminProposal - DELETING folder " + folder);
        afterAction.run();
    }

}
