package app.sync;

/** Runs the connection test of its page. */
class ConnectionTestRunnable implements Runnable {
    private final ConnectionTestPage page;

    ConnectionTestRunnable(ConnectionTestPage page) {
        this.page = page;
    }

    public void run() {
        page.finishTest();
    }
}
