/*
 * Runnable that refreshes the given workbench's viewer each time it runs; it also keeps the tree
 * parent passed in.
 */
package app.sync;

class TreeRefreshTask implements Runnable {
    final TreeParent parent;

    private final Workbench host;

    TreeRefreshTask(TreeParent itemsTreeRoot, Workbench host) {
        super();
        this.parent = itemsTreeRoot;
        this.host = host;
    }

    public void run() {
        host.getViewer().refresh();
    }
}
