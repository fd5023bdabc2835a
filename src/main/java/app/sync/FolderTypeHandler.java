package app.sync;

/**
 * Makes the nodes of device folders (FolderContext) and of their backups (FolderBackupTask) in
 * the user's tree.
 */
public class FolderTypeHandler implements NodeTypeHandler {

    public AbstractNode createNode(RequestContext req) {
        return new AbstractNode(req) {
            public PathMatch getPathMatch() {
                return null;
            }
        };
    }

    public byte[] getTypes() {
        return new byte[] { FolderContext.ELEMENT_TYPE, FolderBackupTask.ELEMENT_TYPE };
    }
}
