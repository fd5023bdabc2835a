/*
 * Exercises the on-disk stores through open, write, close and reopen cycles in a temporary folder.
 * It covers SyncDatabase and DiskCache persistence, per-id separation inside a FileCache, recovery
 * from a torn journal tail, rebuild of a damaged index, refusal of an index that runs past its
 * journal and of a second opener, and compaction. Damage is done straight to the files under db/,
 * the journal segment db0 and the index, between a close and the next open. A store must be closed
 * before its folder can be opened again.
 */
package app.sync;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Keys f0 to f(count-1) get size i, mtime 2i and version 3i, the values assertFilled checks;
     * the database is returned open and the caller must close it.
     */
    private SyncDatabase fill(File dir, int count) {
        SyncDatabase db = new SyncDatabase(dir, "db");
        for (int i = 0; i < count; i++) {
            db.put("f" + i, new SyncRecord(i, 2 * i, 3 * i));
        }
        return db;
    }

    private void assertFilled(SyncDatabase db, int count) {
        for (int i = 0; i < count; i++) {
            SyncRecord rec = db.get("f" + i);
            assertEquals(i, rec.size);
            assertEquals(2 * i, rec.mtime);
            assertEquals(3 * i, rec.version);
        }
    }

    @Test
    public void putGetRemoveSurviveReopen() {
        SyncDatabase db = fill(tmp.getRoot(), 3);
        // These are the same values fill gave f1 (1, 2, 3), so the repeated write must still read
        // back as one unchanged entry.
        db.put("f1", new SyncRecord(1, 2, 3));
        db.put("gone", new SyncRecord(7, 7, 7));
        db.remove("gone");
        db.close();

        db = new SyncDatabase(tmp.getRoot(), "db");
        assertFilled(db, 3);
        assertFalse(db.contains("gone"));
        assertNull(db.get("gone"));
        HashSet<Object> keys = new HashSet<>();
        // The set is checked right after registering, so adding a listener replays every stored
        // entry to it; the removed key is not among them.
        db.addListener((k, v) -> keys.add(k));
        assertEquals(new HashSet<>(Arrays.asList("f0", "f1", "f2")), keys);
        db.close();
    }

    @Test
    public void fileCacheViewsKeepTheirEntriesApart() {
        FileCache cache = new FileCache(new NoOpStoreErrorListener(), tmp.getRoot(), "files", true);
        cache.createEntry((byte) 1, new KeyCodec(), new KeyCodec()).put("k", "one");
        // Ids 1 and 2 both use key k; each view must keep its own value across the reopen.
        cache.createEntry((byte) 2, new KeyCodec(), new KeyCodec()).put("k", "two");
        cache.close();

        cache = new FileCache(new NoOpStoreErrorListener(), tmp.getRoot(), "files", true);
        ObjectCache first = cache.createEntry((byte) 1, new KeyCodec(), new KeyCodec());
        assertEquals("one", first.get("k"));
        assertEquals("two", cache.createEntry((byte) 2, new KeyCodec(), new KeyCodec()).get("k"));
        Map<Object, Object> seen = new HashMap<>();
        first.addListener((k, v) -> seen.put(k, v));
        assertEquals(Map.of("k", "one"), seen);
        cache.close();
    }

    @Test
    public void recordCutOffMidWriteIsDroppedOnReopen() throws Exception {
        File crashed = new File(tmp.newFolder("crashed"), "db");
        SyncDatabase db = fill(tmp.getRoot(), 25);
        // What a crash leaves: the files as they are now, then half of the next record.
        File live = new File(tmp.getRoot(), "db");
        crashed.mkdir();
        for (File f : live.listFiles()) {
            Files.copy(f.toPath(), new File(crashed, f.getName()).toPath());
        }
        db.put("torn", new SyncRecord(1, 1, 1));
        db.close();
        byte[] whole = Files.readAllBytes(new File(live, "db0").toPath());
        int before = (int) new File(crashed, "db0").length();
        // Keeps the copied segment only up to halfway between its old and new length, e.g. 1000
        // and 1040 bytes leave 1020, so the last record is partly present.
        Files.write(new File(crashed, "db0").toPath(), Arrays.copyOf(whole, (before + whole.length) / 2));

        // The parent of crashed is the folder holding the copied db directory.
        db = new SyncDatabase(crashed.getParentFile(), "db");
        assertFilled(db, 25);
        assertFalse(db.contains("torn"));
        // Appending after the dropped tail and reopening shows the recovered journal stays
        // writable.
        db.put("after", new SyncRecord(5, 5, 5));
        db.close();
        db = new SyncDatabase(crashed.getParentFile(), "db");
        assertEquals(5, db.get("after").version);
        assertFilled(db, 25);
        db.close();
    }

    @Test
    public void indexAheadOfItsJournalIsRefused() throws Exception {
        fill(tmp.getRoot(), 3).close();
        try (RandomAccessFile segment = new RandomAccessFile(new File(tmp.getRoot(), "db/db0"), "rw")) {
            // Cutting 5 bytes from a cleanly closed segment leaves the index pointing past the
            // journal's end.
            segment.setLength(segment.length() - 5);
        }
        try {
            new SyncDatabase(tmp.getRoot(), "db");
            fail();
        } catch (FatalStoreException expected) {
        }
        // The refused store holds none of its files open.
        Path dir = new File(tmp.getRoot(), "db").getCanonicalFile().toPath();
        // The canonical path is used because /proc/self/fd links resolve to real paths; a
        // descriptor that vanishes before it is read counts as no match. The check relies on
        // Linux's /proc.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertEquals(0, fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).startsWith(dir);
                } catch (IOException gone) {
                    return false;
                }
            }).count());
        }
    }

    @Test
    public void closedStoreIsFreeOnlyOnceItsIndexIsWritten() throws Exception {
        DiskCache cache = new DiskCache(new SyncDatabaseErrorListener(), tmp.getRoot(), "db", new KeyCodec(), new StorageOptions());
        cache.put("k", new SyncRecord(1, 2, 3));
        DataFile index = cache.index;
        boolean[] freeWhileWritten = new boolean[1];
        // Another opener tries the store while the close writes its index.
        cache.index = (DataFile) Proxy.newProxyInstance(DataFile.class.getClassLoader(), new Class[] { DataFile.class },
                (proxy, method, args) -> {
                    // The proxy tries to take the folder's lock only during syncIndex; success
                    // means the store was already free while its index was still being written.
                    if (method.getName().equals("syncIndex")) {
                        try {
                            // Releases at once so a lock taken here does not block the reopen
                            // below.
                            new DirectoryLock(new File(tmp.getRoot(), "db")).release();
                            freeWhileWritten[0] = true;
                        } catch (FatalStoreException inUse) {
                        }
                    }
                    // Every call, syncIndex included, is then forwarded to the real index.
                    return method.invoke(index, args);
                });
        cache.close();
        assertFalse(freeWhileWritten[0]);
        SyncDatabase db = new SyncDatabase(tmp.getRoot(), "db");
        assertEquals(3, db.get("k").version);
        db.close();
    }

    @Test
    public void compactionShrinksTheJournalAndKeepsLiveEntries() throws Exception {
        DiskCache cache = new DiskCache(new SyncDatabaseErrorListener(), tmp.getRoot(), "db", new KeyCodec(), new StorageOptions(), 4096);
        for (int round = 0; round < 10; round++) {
            for (int i = 0; i < 50; i++) {
                cache.put("f" + i, new SyncRecord(i, round, i));
            }
        }
        // Ten rounds of 50 puts make 500 writes for 50 keys, each ending with mtime 9 from the
        // last round; removing every fifth key (f0, f5 … f45) leaves 40 live.
        for (int i = 0; i < 50; i += 5) {
            cache.remove("f" + i);
        }
        long before = cache.getSize();
        cache.compactIfNeeded();
        // Compaction must bring the journal below a third of its size.
        assertTrue(cache.getSize() < before / 3);
        cache.close();

        cache = new DiskCache(new SyncDatabaseErrorListener(), tmp.getRoot(), "db", new KeyCodec(), new StorageOptions(), 4096);
        for (int i = 0; i < 50; i++) {
            SyncRecord rec = (SyncRecord) cache.get("f" + i);
            // After reopen, removed keys read null and every kept key still has the last round's
            // mtime of 9.
            assertEquals(i % 5 == 0 ? null : (Object) 9L, rec == null ? null : rec.mtime);
        }
        cache.close();
    }

    @Test
    public void unreadableIndexIsRebuiltFromTheJournal() throws Exception {
        fill(tmp.getRoot(), 30).close();
        // Three bytes cannot form the index, yet the open must rebuild it from the journal instead
        // of failing, unlike the truncated journal above.
        Files.write(new File(tmp.getRoot(), "db/index").toPath(), new byte[] {1, 2, 3});
        SyncDatabase db = new SyncDatabase(tmp.getRoot(), "db");
        assertFilled(db, 30);
        db.close();
    }

    @Test
    public void indexEndInsideARecordIsRebuiltFromTheJournal() throws Exception {
        fill(tmp.getRoot(), 30).close();
        try (RandomAccessFile index = new RandomAccessFile(new File(tmp.getRoot(), "db/index"), "rw")) {
            index.seek(8); // rawEnd, then the counts and the emptied buckets
            index.writeLong(5);
            index.seek(32);
            // 8 << 16 is 524288 bytes, each set to 0xFF.
            byte[] empty = new byte[8 << 16];
            Arrays.fill(empty, (byte) -1);
            index.write(empty);
        }
        SyncDatabase db = new SyncDatabase(tmp.getRoot(), "db");
        assertFilled(db, 30);
        db.close();
    }

    @Test
    public void storeInUseIsRefused() {
        SyncDatabase db = fill(tmp.getRoot(), 1);
        try {
            // A second open of a folder that is already open must fail, leaving the first handle
            // working.
            new SyncDatabase(tmp.getRoot(), "db");
            fail();
        } catch (FatalStoreException expected) {
        }
        assertFilled(db, 1);
        db.close();
    }
}
