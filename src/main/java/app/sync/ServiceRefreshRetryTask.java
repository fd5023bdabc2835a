package app.sync;

class ServiceRefreshRetryTask implements Runnable {
    final StatusPanel owner;

    ServiceRefreshRetryTask(StatusPanel owner) {
        this.owner = owner;
    }

    public void run() {
        owner.statusView.update();
    }
}
