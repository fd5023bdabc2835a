package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the current records that the index does not point at (keys that share a bucket with a
 * newer key). The journal is offered in order, so the last record offered for a key is its current
 * one; flush hands out those that are values and were not returned directly.
 */
public class RecordFilter {
    private final Map<ByteBuffer, RawRecord> latest = new LinkedHashMap<>();
    private final ArrayDeque<Record> pending = new ArrayDeque<>();

    public void offer(RawRecord record, long position, long indexLocation) {
        ByteBuffer key = ByteBuffer.wrap(record.getKeyBytes());
        latest.remove(key);
        // A value the index points at is returned directly by the cursor.
        boolean returned = position == indexLocation && record instanceof Record;
        latest.put(key, returned ? null : record);
    }

    public void flush() {
        for (RawRecord record : latest.values()) {
            if (record instanceof Record) {
                pending.add((Record) record);
            }
        }
        latest.clear();
    }

    public boolean hasPending() {
        return !pending.isEmpty();
    }

    public Record nextPending() {
        return pending.poll();
    }
}
