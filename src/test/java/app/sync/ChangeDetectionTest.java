/*
 * Checks that one change scan of a folder sorts the previous run's database records into trashed,
 * relocated and null-key lists. The test registers anonymous PathMatch items in the shared
 * ItemRegistry and fills a temporary SyncDatabase. It then hands the scanner a map of pending
 * changes and reads the scanner's public result lists after closing the database.
 */
package app.sync;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

public class ChangeDetectionTest {

    /**
     * Builds a fixed PathMatch that returns path whatever the full flag is, so each test item
     * reports one path, one version and one trash state.
     */
    static PathMatch item(String path, long version, boolean trashed) {
        return new PathMatch() {
            public String computeText(boolean full) {
                return path;
            }

            public long getVersionNumber() {
                return version;
            }

            public boolean isInTrash() {
                return trashed;
            }
        };
    }

    /**
     * Collects the paths into a set, so the assertions ignore the order of the scanner's lists.
     */
    static Set<String> paths(List<ChangedItem> items) {
        return items.stream().map(item -> item.path).collect(Collectors.toSet());
    }

    /** A moved item: old path trashed, new path relocated; a trashed item; an unchanged one; a record with no item. */
    @Test
    public void sortsDeviceChangesOfTheLastRunsRecords() throws Exception {
        NodeSpec folder = new NodeSpec((byte) 1, 77, 0), moved = new NodeSpec((byte) 2, 1, 0),
                deleted = new NodeSpec((byte) 2, 2, 0), same = new NodeSpec((byte) 2, 3, 0);
        // Registered under the folder's id on the singleton registry, so the scanner built below
        // can see these items.
        ItemRegistry.getInstance().register(folder.getId(), moved, item("docs/b.txt", 5, false));
        ItemRegistry.getInstance().register(folder.getId(), deleted, item("c.txt", 3, true));
        SyncDatabase db = new SyncDatabase(Files.createTempDirectory("changes").toFile(), "sync");
        db.put("a.txt", new SyncRecord(1, 1, 4, moved));
        db.put("c.txt", new SyncRecord(1, 1, 2, deleted));
        db.put("e.txt", new SyncRecord(1, 1, 1, same));
        // The three-argument record has no node, and the scanner is expected to report it in
        // nullKeys.
        db.put("d.txt", new SyncRecord(1, 1, 1));
        HashMap<NodeSpec, PendingChange> pending = new HashMap<>();
        pending.put(moved, new PendingChange(5));
        pending.put(deleted, new PendingChange(3));
        ChangeScanner scanner = new ChangeScanner(folder, db, null);
        scanner.scan(pending);
        db.close();
        // Both the moved item's old path and the trashed item's path count as trashed, while e.txt
        // shows up in no list.
        assertEquals(new HashSet<>(List.of("a.txt", "c.txt")), paths(scanner.trashed));
        assertEquals(Set.of("docs/b.txt"), paths(scanner.relocated));
        assertEquals(List.of("d.txt"), scanner.nullKeys);
        // The scan must empty the pending map for both matched nodes.
        assertTrue(pending.isEmpty());
        assertTrue(scanner.errors.isEmpty() && scanner.retries.isEmpty());
    }
}
