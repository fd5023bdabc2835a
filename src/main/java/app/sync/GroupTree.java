package app.sync;

import java.util.ArrayList;
import java.util.Collection;

/** The folder tree of a group; the group server keeps no folders, so it has none below its root. */
public class GroupTree {
    public void setDepth(int depth) {
    }

    public Collection getAllNodes() {
        return new ArrayList();
    }

    /** The group's root folder; null while the server keeps no folders. */
    public FolderNode getRootFolder() {
        return null;
    }
}
