package app.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The members of a group with permissions on one of its folders (null: the group's root). */
public class ManageNode {
    private final ManageGroupFacade facade;
    private final FolderNode folder;
    private final List members = new ArrayList();

    public ManageNode(ManageGroupFacade facade, FolderNode folder) {
        this.facade = facade;
        this.folder = folder;
    }

    /** Loads the members. */
    public void initialize() {
        clear();
        members.addAll(facade.group.getMembers());
    }

    public Collection getMemberList() {
        return new ArrayList(members);
    }

    public void refresh(ListingSession session) {
        facade.group.setDepth(0);
        initialize();
    }

    public void clear() {
        members.clear();
    }

    public List collectNodes(boolean withPermissions) {
        return new ArrayList(members);
    }
}
