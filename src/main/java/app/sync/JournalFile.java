package app.sync;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.zip.CRC32;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The store's journal: records appended to numbered segment files.
 * <p>
 * Format. The segments of store directory {@code <dir>/<name>} are the files {@code <name><n>}
 * in it, n = 0, 1, 2, ... in decimal (hence the name must not end in a digit). A position is
 * {@code n * blockSize + offset in segment n}; a record never crosses segments, so one that does
 * not fit opens segment n + 1. A record is, big-endian:
 * {@code int len | byte kind (1 Record, 2 LinkedRecord, 3 RemovalRecord) | long prev (-1 none)
 * | int klen | key | int vlen | value | int crc32 of kind..value}, len counting all of it.
 * On open the last segment is read through and whatever follows its last whole record (a write
 * cut off by a crash) is cut away. Compaction deletes whole segments from the front.
 */
public class JournalFile {
    private static final Logger log = LoggerFactory.getLogger(JournalFile.class);

    /** Bytes of a record around its key and value. */
    static final int HEADER = 4 + 1 + 8 + 4 + 4 + 4;

    private final File dir;
    private final String name;
    private final long blockSize;
    private final JournalOptions options;
    private final TreeMap<Integer, RandomAccessFile> segments = new TreeMap<>();
    private final long indexEnd;
    private long end;
    private long lastStart;

    /**
     * @param trustedEnd the position up to which the index holds the journal's records
     * @throws CorruptIndexException if trustedEnd lies inside the journal but not at a record
     */
    public JournalFile(File dir, long blockSize, JournalOptions options, long trustedEnd)
            throws CorruptIndexException {
        this.dir = dir;
        this.name = dir.getName();
        this.blockSize = blockSize;
        this.options = options;
        String[] files = dir.list();
        for (String file : files == null ? new String[0] : files) {
            String number = file.substring(Math.min(name.length(), file.length()));
            if (file.startsWith(name) && number.matches("\\d{1,9}")) {
                open(Integer.parseInt(number));
            }
        }
        if (segments.isEmpty()) {
            open(0);
        }
        int last = segments.lastKey();
        long valid = scan(last, Long.MAX_VALUE);
        try {
            RandomAccessFile raf = segments.get(last);
            if (raf.length() > valid) {
                log.warn("Dropping " + (raf.length() - valid) + " bytes of a cut-off record in " + dir);
                raf.setLength(valid);
            }
        } catch (IOException e) {
            throw new FatalStoreException("Cannot open " + dir, e);
        }
        end = segmentStart(last) + valid;
        indexEnd = end;
        lastStart = end;

        int seg = (int) (trustedEnd / blockSize);
        long offset = trustedEnd - segmentStart(seg);
        if (trustedEnd > 0 && trustedEnd < end && segments.containsKey(seg)
                && offset <= dataLength(seg) && scan(seg, offset) != offset) {
            throw new CorruptIndexException("Index end " + trustedEnd + " is not at a record of " + dir);
        }
    }

    /** After each append; syncs the journal when the options ask for it. */
    protected void onTick(long millis) {
        if (options.sync) {
            try {
                segments.lastEntry().getValue().getChannel().force(false);
            } catch (IOException e) {
                throw new FatalStoreException("Cannot sync " + dir, e);
            }
        }
    }

    public long append(RawRecord rec) {
        byte[] bytes = encode(rec);
        if (bytes.length > blockSize) {
            throw new IllegalArgumentException("A record of " + bytes.length + " bytes exceeds the block size");
        }
        int last = segments.lastKey();
        try {
            if (end - segmentStart(last) + bytes.length > blockSize) {
                open(++last);
                end = segmentStart(last);
            }
            RandomAccessFile raf = segments.get(last);
            raf.seek(end - segmentStart(last));
            raf.write(bytes);
        } catch (IOException e) {
            throw new FatalStoreException("Cannot append to " + dir, e);
        }
        lastStart = end;
        end += bytes.length;
        onTick(System.currentTimeMillis());
        return lastStart;
    }

    public RawRecord readRecord(long pos) {
        return readEntry(new int[1], pos);
    }

    /**
     * Reads the record at pos and stores its length in lengthOut[0] (before decoding, so a record
     * that fails to decode can be skipped).
     */
    public RawRecord readEntry(int[] lengthOut, long pos) {
        int seg = (int) (pos / blockSize);
        RandomAccessFile raf = segments.get(seg);
        if (raf == null || pos < 0) {
            throw new StaleRecordException(pos);
        }
        long offset = pos - segmentStart(seg);
        long length = dataLength(seg);
        if (offset + HEADER > length) {
            throw new EntryLoadException("No record at " + pos + " in " + dir);
        }
        try {
            raf.seek(offset);
            int len = raf.readInt();
            if (len < HEADER || offset + len > length) {
                throw new EntryLoadException("Bad record length " + len + " at " + pos + " in " + dir);
            }
            lengthOut[0] = len;
            byte[] data = new byte[len];
            raf.seek(offset);
            raf.readFully(data);
            return decode(ByteBuffer.wrap(data), 0, pos);
        } catch (IOException e) {
            throw new RecordSeekException("Cannot read " + pos + " in " + dir, e);
        }
    }

    /** The position after the record at pos of length len, skipping to the next segment at a segment's end. */
    public long nextPosition(long pos, int len) {
        int seg = (int) (pos / blockSize);
        long next = pos + len;
        return next - segmentStart(seg) < dataLength(seg) ? next : alignPosition(segmentStart(seg + 1));
    }

    /** The start of the segment holding pos, or of the next existing one; the end past the last. */
    public long alignPosition(long pos) {
        Integer seg = pos >= end ? null : segments.ceilingKey((int) (pos / blockSize));
        return seg == null ? end : segmentStart(seg);
    }

    /** Hands the records from position from up to position to to the visitor, in order. */
    public void recover(StoreErrorListener listener, long from, long to, RecordVisitor visitor) {
        int seg = (int) (from / blockSize);
        long pos = !segments.containsKey(seg) ? alignPosition(from)
                : from - segmentStart(seg) >= dataLength(seg) ? alignPosition(segmentStart(seg + 1)) : from;
        walk(listener, pos, to, visitor);
    }

    /** Hands the records of segment seg to the visitor, from begin (0: the segment's start). */
    public void collect(int seg, long begin, StoreErrorListener listener, RecordVisitor visitor) {
        if (segments.containsKey(seg)) {
            walk(listener, begin == 0 ? segmentStart(seg) : begin, segmentStart(seg) + dataLength(seg), visitor);
        }
    }

    private void walk(StoreErrorListener listener, long pos, long to, RecordVisitor visitor) {
        int[] len = new int[1];
        while (pos < to) {
            try {
                if (!visitor.visit(readEntry(len, pos), pos)) {
                    return;
                }
            } catch (RecordDecodeException e) {
                listener.onBadEntry(e);
            } catch (EntryLoadException e) {
                // No length to skip by: the rest of the segment is lost.
                listener.onCorruptEntry(e);
                pos = alignPosition(pos + blockSize);
                continue;
            }
            pos = nextPosition(pos, len[0]);
        }
    }

    public void removeSegment(int seg) {
        assert seg != segments.lastKey();
        drop(seg);
    }

    /** Deletes an empty last segment. */
    public boolean reclaimSegment() {
        int last = segments.lastKey();
        if (last == segments.firstKey() || end > segmentStart(last)) {
            return false;
        }
        int prev = segments.lowerKey(last);
        end = segmentStart(prev) + length(prev);
        drop(last);
        return true;
    }

    private void drop(int seg) {
        RandomAccessFile raf = segments.remove(seg);
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
                log.warn("Cannot close segment " + seg + " of " + dir, e);
            }
            if (!segmentFile(seg).delete()) {
                log.warn("Cannot delete segment " + seg + " of " + dir);
            }
        }
    }

    public void close() {
        for (RandomAccessFile raf : segments.values()) {
            try {
                if (options.sync) {
                    raf.getChannel().force(false);
                }
                raf.close();
            } catch (IOException e) {
                log.warn("Cannot close " + dir, e);
            }
        }
    }

    /** Closes the journal and deletes its segments; returns the store directory. */
    public File closeAndGetFile() {
        close();
        for (int seg : segments.keySet()) {
            if (!segmentFile(seg).delete()) {
                log.warn("Cannot delete segment " + seg + " of " + dir);
            }
        }
        segments.clear();
        return dir;
    }

    public long getSize() {
        long size = 0;
        for (int seg : segments.keySet()) {
            size += dataLength(seg);
        }
        return size;
    }

    public boolean hasData() {
        return end > getStartPosition();
    }

    public int firstSegment() {
        return segments.firstKey();
    }

    public int lastSegment() {
        return segments.lastKey();
    }

    public long getStartPosition() {
        return segmentStart(segments.firstKey());
    }

    public long getEndPosition() {
        return end;
    }

    public long getNextPosition() {
        return end;
    }

    public long getLastPosition() {
        return end;
    }

    /** The journal's end when it was opened. */
    public long getIndexEnd() {
        return indexEnd;
    }

    /** The start of the last appended record: every record before it is in the index. */
    public long getLastRecordStart() {
        return lastStart;
    }

    public long getBlockSize() {
        return blockSize;
    }

    /** The store directory. */
    public File getFile() {
        return dir;
    }

    private long segmentStart(int seg) {
        return seg * blockSize;
    }

    private File segmentFile(int seg) {
        return new File(dir, name + seg);
    }

    private void open(int seg) {
        try {
            segments.put(seg, new RandomAccessFile(segmentFile(seg), "rw"));
        } catch (IOException e) {
            throw new FatalStoreException("Cannot open " + segmentFile(seg), e);
        }
    }

    private long dataLength(int seg) {
        if (!segments.containsKey(seg)) {
            return 0;
        }
        return seg == segments.lastKey() ? end - segmentStart(seg) : length(seg);
    }

    private long length(int seg) {
        try {
            return segments.get(seg).length();
        } catch (IOException e) {
            throw new RecordSeekException("Cannot read " + segmentFile(seg), e);
        }
    }

    /** Walks whole records of a segment from its start up to stopAt; returns the offset reached. */
    private long scan(int seg, long stopAt) {
        byte[] data;
        try {
            RandomAccessFile raf = segments.get(seg);
            data = new byte[(int) raf.length()];
            raf.seek(0);
            raf.readFully(data);
        } catch (IOException e) {
            throw new FatalStoreException("Cannot read " + segmentFile(seg), e);
        }
        ByteBuffer buf = ByteBuffer.wrap(data);
        int offset = 0;
        while (offset < stopAt && offset + HEADER <= data.length) {
            int len = buf.getInt(offset);
            if (len < HEADER || len > data.length - offset) {
                break;
            }
            try {
                decode(buf, offset, segmentStart(seg) + offset);
            } catch (RecordDecodeException e) {
                break;
            }
            offset += len;
        }
        return offset;
    }

    private static byte[] encode(RawRecord rec) {
        ByteBuffer buf = ByteBuffer.allocate(rec.getSizeInBytes());
        buf.putInt(buf.capacity()).put(rec.kind()).putLong(rec.prev);
        buf.putInt(rec.key.length).put(rec.key).putInt(rec.value.length).put(rec.value);
        CRC32 crc = new CRC32();
        crc.update(buf.array(), 4, buf.position() - 4);
        return buf.putInt((int) crc.getValue()).array();
    }

    private static RawRecord decode(ByteBuffer buf, int offset, long pos) {
        int len = buf.getInt(offset);
        CRC32 crc = new CRC32();
        crc.update(buf.array(), offset + 4, len - 8);
        int klen = buf.getInt(offset + 13);
        if ((int) crc.getValue() != buf.getInt(offset + len - 4) || klen < 0 || klen > len - HEADER
                || buf.getInt(offset + 17 + klen) != len - HEADER - klen) {
            throw new RecordDecodeException("Bad record at " + pos);
        }
        long prev = buf.getLong(offset + 5);
        byte[] key = Arrays.copyOfRange(buf.array(), offset + 17, offset + 17 + klen);
        byte[] value = Arrays.copyOfRange(buf.array(), offset + 21 + klen, offset + len - 4);
        switch (buf.get(offset + 4)) {
            case 1:
                return new Record(key, value, prev);
            case 2:
                return new LinkedRecord(key, value, prev);
            case 3:
                return new RemovalRecord(key, prev);
            default:
                throw new RecordDecodeException("Unknown record kind at " + pos);
        }
    }
}
