package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a sync or backup run: the names of the items it handled, how many there were,
 * their size and how far the run got.
 */
public class SyncStatus {
    private final List<String> names = new ArrayList<String>();
    private long total;
    private long size;
    private long progress;
    private boolean complete;

    public List<String> getNames() {
        return names;
    }

    public void addAll(List<String> more) {
        names.addAll(more);
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
