/*
 * Calls refresh on every object in the service registry, in list order, casting each to
 * Refreshable. RefreshListener queues it when a folder load finishes.
 */
package app.sync;

import java.util.ArrayList;

class RefreshUiRunnable implements Runnable {

    final RefreshListener listener;

    RefreshUiRunnable(RefreshListener listener) {
        this.listener = listener;
    }

    public void run() {
        ArrayList refreshables = ServiceLocator.getRegistry().getAll();
        for (int i = 0; i < refreshables.size(); i++) {
            Refreshable next = (Refreshable)refreshables.get(i);
            next.refresh();
        }
    }
}
