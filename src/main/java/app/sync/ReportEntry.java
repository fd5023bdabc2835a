/*
 * Holds one report entry with a status, an open flag, a file count and a byte count, all fixed
 * when it is built. Messages can be added to it later, and finish marks it finished.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a backup's progress report: its state, the files and bytes it counts and its
 * messages.
 */
public class ReportEntry {
    private final EntryStatus status;
    private final boolean open;
    private final int count;
    private final long bytes;
    private final List<String> messages = new ArrayList<String>();
    private boolean finished;

    public ReportEntry(EntryStatus status, boolean open) {
        // Starts the entry with zero files and zero bytes.
        this(status, open, 0, 0);
    }

    public ReportEntry(EntryStatus status, boolean open, int count, long bytes) {
        this.status = status;
        this.open = open;
        this.count = count;
        this.bytes = bytes;
    }

    public void addMessage(String message) {
        messages.add(message);
    }

    public void finish() {
        finished = true;
    }

    public EntryStatus getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public long getBytes() {
        return bytes;
    }

    public List<String> getMessages() {
        // Returns the entry's own list rather than a copy, so messages added later appear in it.
        return messages;
    }
}
