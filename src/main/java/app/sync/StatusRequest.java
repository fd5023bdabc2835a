package app.sync;

/**
 * Asks the device store for the states of devices; the results are in the order of the ids.
 */
public class StatusRequest {
    private ConnectionState[] results;
    private String error;
    private boolean done;

    public synchronized void setResults(ConnectionState[] results) {
        this.results = results;
        done = true;
        notifyAll();
    }

    public synchronized void setError(String error) {
        this.error = error;
        done = true;
        notifyAll();
    }

    public synchronized void await() throws InterruptedException, DeviceStatusException, RemoteStatusException {
        while (!done) {
            wait();
        }
        if (error != null) {
            throw new RemoteStatusException(error);
        }
        if (results == null) {
            throw new DeviceStatusException("no status");
        }
    }

    public synchronized ConnectionState[] getResults() {
        return results;
    }
}
