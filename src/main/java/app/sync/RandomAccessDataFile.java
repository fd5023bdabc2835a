package app.sync;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The index file {@code <store dir>/index}, held in memory and written at each flush.
 * <p>
 * Format, big-endian: {@code int magic 0x51424958 | int version 1 | long rawEnd | int records
 * | int removals | int liveBuckets | int buckets (65536)}, then one long per bucket: -1 empty,
 * p >= 0 a value record at p, -2 - p a removal at p. A flush writes the changed buckets, then the
 * header, so the file holds every record before its rawEnd; the journal replays the rest on
 * open. A file that does not read back as this format is replaced by an empty index, which the
 * journal then refills.
 */
public class RandomAccessDataFile implements DataFile {
    private static final Logger log = LoggerFactory.getLogger(RandomAccessDataFile.class);

    static final int BUCKET_BITS = 16;
    static final int BUCKETS = 1 << BUCKET_BITS;
    private static final int MAGIC = 0x51424958;
    private static final int VERSION = 1;
    private static final int HEADER = 32;
    private static final String NAME = "index";

    private final File file;
    private final RandomAccessFile raf;
    private final long[] heads = new long[BUCKETS];
    private final BitSet dirty = new BitSet(BUCKETS);
    private final IndexStats stats = new IndexStats();
    private long rawEnd;
    private int records;
    private int removals;
    private int liveBuckets;

    public RandomAccessDataFile(File storeDir) {
        file = new File(storeDir, NAME);
        try {
            raf = new RandomAccessFile(file, "rw");
            if (!load()) {
                if (raf.length() > 0) {
                    log.warn("Rebuilding unreadable index " + file);
                }
                clear();
            }
        } catch (IOException e) {
            throw new FatalStoreException("Cannot open " + file, e);
        }
    }

    /** Deletes the index of a store directory, so that it opens empty; returns its path. */
    public static File prepareFile(File storeDir) {
        File index = new File(storeDir, NAME);
        if (index.exists() && !index.delete()) {
            log.warn("Cannot delete " + index);
        }
        return index;
    }

    private boolean load() throws IOException {
        if (raf.length() != HEADER + 8L * BUCKETS) {
            return false;
        }
        ByteBuffer buf = ByteBuffer.allocate((int) raf.length());
        raf.seek(0);
        raf.readFully(buf.array());
        if (buf.getInt() != MAGIC || buf.getInt() != VERSION) {
            return false;
        }
        rawEnd = buf.getLong();
        records = buf.getInt();
        removals = buf.getInt();
        liveBuckets = buf.getInt();
        if (buf.getInt() != BUCKETS) {
            return false;
        }
        buf.asLongBuffer().get(heads);
        return true;
    }

    public long getHead(int bucket) {
        long head = heads[bucket];
        return head < -1 ? -2 - head : head;
    }

    public long lookup(int bucket) {
        return getHead(bucket);
    }

    public void putHead(int bucket, long pos, boolean isRecord) {
        if (heads[bucket] >= 0) {
            liveBuckets--;
        }
        if (isRecord) {
            liveBuckets++;
            records++;
        } else {
            removals++;
        }
        heads[bucket] = isRecord ? pos : -2 - pos;
        dirty.set(bucket);
    }

    public void register(int bucket, long pos, boolean isRecord) {
        if (pos > getHead(bucket)) {
            putHead(bucket, pos, isRecord);
        }
    }

    public long getRawEnd() {
        return rawEnd;
    }

    public void flush(long safeEnd, boolean sync) {
        rawEnd = safeEnd;
        try {
            for (int b = dirty.nextSetBit(0); b >= 0; b = dirty.nextSetBit(b + 1)) {
                raf.seek(HEADER + 8L * b);
                raf.writeLong(heads[b]);
            }
            dirty.clear();
            ByteBuffer header = ByteBuffer.allocate(HEADER).putInt(MAGIC).putInt(VERSION).putLong(rawEnd)
                    .putInt(records).putInt(removals).putInt(liveBuckets).putInt(BUCKETS);
            raf.seek(0);
            raf.write(header.array());
            if (sync) {
                raf.getChannel().force(false);
            }
        } catch (IOException e) {
            throw new FatalStoreException("Cannot write " + file, e);
        }
    }

    public void syncIndex(long end, boolean isFinal) {
        flush(end, isFinal);
        if (isFinal) {
            try {
                raf.close();
            } catch (IOException e) {
                throw new FatalStoreException("Cannot close " + file, e);
            }
        }
    }

    public void updateEnd(long end) {
        flush(end, false);
    }

    public void truncate(long end, boolean sync) {
        flush(end, sync);
    }

    public void adjustCounts(int records, int removals) {
        this.records = Math.max(0, this.records - records);
        this.removals = Math.max(0, this.removals - removals);
    }

    public double getFillRatio() {
        int total = records + removals;
        if (total == 0) {
            return 1.0;
        }
        // Keys that share a bucket count once in liveBuckets, so the live keys are estimated from
        // the share of buckets they fill (linear counting).
        double live = liveBuckets >= BUCKETS ? total : -BUCKETS * Math.log1p(-(double) liveBuckets / BUCKETS);
        return Math.min(1.0, live / total);
    }

    public int[] getFreeSlots() {
        ArrayList<Integer> free = new ArrayList<>();
        for (int b = 0; b < BUCKETS; b++) {
            if (heads[b] == -1) {
                free.add(b);
            }
        }
        return free.stream().mapToInt(Integer::intValue).toArray();
    }

    public IndexStats getStats() {
        return stats;
    }

    public String describe(int bucket, long pos) {
        return "bucket " + bucket + " head " + getHead(bucket) + " for " + pos + ", raw end " + rawEnd;
    }

    public void clear() {
        Arrays.fill(heads, -1);
        records = removals = liveBuckets = 0;
        dirty.clear();
        ByteBuffer table = ByteBuffer.allocate(HEADER + 8 * BUCKETS);
        table.position(HEADER);
        table.asLongBuffer().put(heads);
        try {
            raf.setLength(table.capacity());
            raf.seek(0);
            raf.write(table.array());
        } catch (IOException e) {
            throw new FatalStoreException("Cannot write " + file, e);
        }
        flush(0, false);
    }

    public void close() {
        try {
            raf.close();
        } catch (IOException e) {
            log.warn("Cannot close " + file, e);
        }
        if (!file.delete()) {
            log.warn("Cannot delete " + file);
        }
    }
}
