package app.sync;

/** Gives up the connection test of its page when it takes too long. */
class AbortTestRunnable implements Runnable {
    private final ConnectionTestPage page;

    AbortTestRunnable(ConnectionTestPage page) {
        this.page = page;
    }

    public void run() {
        page.abortTest();
    }
}
