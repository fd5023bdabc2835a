package app.sync;

/**
 * Nothing posts this yet: StatusPanel posts ServiceRefreshTask for each status change.
 */
class ServiceRefreshRetryTask implements Runnable {
    final StatusPanel owner;

    ServiceRefreshRetryTask(StatusPanel owner) {
        this.owner = owner;
    }

    public void run() {
        owner.statusView.update();
    }
}
