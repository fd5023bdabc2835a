/*
 * Whenever it is run, refreshes the pane reached through the PaneRefreshRunnable it was made with.
 */
package app.sync;

/**
 * Lists the pane's folder again.
 */
class RefreshAction implements Runnable {
    private final PaneRefreshRunnable owner;

    RefreshAction(PaneRefreshRunnable owner) {
        this.owner = owner;
    }

    public void run() {
        owner.pane.refresh();
    }
}
