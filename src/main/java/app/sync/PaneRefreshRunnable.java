/*
 * Runs a RefreshAction built from this runnable through ServiceLocator.runWith, with the resource
 * pane passed along.
 */
package app.sync;

class PaneRefreshRunnable implements Runnable {

    final ResourcePane pane;

    PaneRefreshRunnable(ResourcePane pane) {
        this.pane = pane;
    }

    public void run() {
        ServiceLocator.runWith(this.pane, new RefreshAction(this));
    }
}
