package app.sync;

/**
 * Drains DeviceListImpl's completion port until the list is disposed.
 */
class FileMonitorThread extends Thread {
    private final DeviceListImpl owner;

    FileMonitorThread(DeviceListImpl owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run() {
        while (true) {
            FileWatch watch = owner.takeCompletion();
            synchronized (owner) {
                if (owner.monitorThread != this) {
                    return;
                }
            }
            if (watch != null) {
                owner.processEvents(watch);
            }
        }
    }
}
