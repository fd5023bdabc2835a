package app.sync;

import org.slf4j.LoggerFactory;

/**
 * Runs a pending action on a thread of its own; a failure is logged.
 */
class ActionRunner extends Thread {
    private final ClientApplication client;
    private final PendingAction action;

    ActionRunner(ClientApplication client, PendingAction action) {
        super("ActionRunner");
        this.client = client;
        this.action = action;
    }

    public void run() {
        try {
            action.run(client);
        }
        catch (Exception e) {
            LoggerFactory.getLogger(ActionRunner.class).warn("Pending action failed", e);
        }
    }
}
