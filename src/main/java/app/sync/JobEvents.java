package app.sync;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The job listeners, and the uploads and transfer notices in progress. No transfer runs yet
 * (the sync engine comes later), so nothing uploads and there are no notices.
 */
public class JobEvents {
    private final CopyOnWriteArrayList<JobListener> listeners = new CopyOnWriteArrayList<JobListener>();

    public void register(JobListener listener) {
        listeners.add(listener);
    }

    public boolean isUploading() {
        return false;
    }

    /** A copy of the notices. */
    public Set<TransferNotification> getNotificationSet() {
        return new HashSet<TransferNotification>();
    }
}
