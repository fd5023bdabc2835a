package app.sync;

/**
 * Resets the action page at the end of processing.
 *
 */
class ActionPageRefreshTask implements Runnable {

    final ActionComboListener selector;


    ActionPageRefreshTask (ActionComboListener selector) {
        this.selector = selector;
    }


    @Override
    public void run() {
        // Refreshes the action page held by the listener.
        selector.page.refresh();
    }

}
