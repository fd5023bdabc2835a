package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The report of a backup run: its entries with their times, and the per-file messages.
 */
public class ProgressReport {
    private final List<ReportEntry> entries = new ArrayList<ReportEntry>();
    private final List<String> messages = new ArrayList<String>();

    public ProgressReport(ReportEntry first, long time) {
        add(first, time);
    }

    public synchronized void add(ReportEntry entry, long time) {
        entries.add(entry);
        messages.addAll(entry.getMessages());
    }

    public synchronized void addMessage(String message) {
        messages.add(message);
    }

    public synchronized List<String> getMessages() {
        return new ArrayList<String>(messages);
    }

    /** The bytes the last entry counts. */
    public synchronized long getBytes() {
        return entries.get(entries.size() - 1).getBytes();
    }

    /** The files the last entry counts. */
    public synchronized int getCount() {
        return entries.get(entries.size() - 1).getCount();
    }
}
