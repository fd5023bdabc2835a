/*
 * Runnable that calls refreshTree, used wherever a tree rebuild is posted through
 * ServiceLocator.runOnUi.
 */
package app.sync;

class NavigationRefreshTask implements Runnable {
    final NavigationPanel panel;

    NavigationRefreshTask(NavigationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.refreshTree();
    }
}
