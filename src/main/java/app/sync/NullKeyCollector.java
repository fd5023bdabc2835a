/*
 * Appends the path of each cache entry that has a null spec to the caller's list. Entries with a
 * spec are ignored, and the list is never cleared here.
 */
package app.sync;

import java.util.ArrayList;

class NullKeyCollector implements CacheListener<String, SyncRecord> {

    final ChangeScanner scanner;

    private final ArrayList nullKeys;

    NullKeyCollector(ChangeScanner scanner, ArrayList targetList) {
        this.scanner = scanner;
        nullKeys = targetList;
    }

    @Override
    public void accept(String path, SyncRecord entry) {
        NodeSpec key = entry.getSpec();
        if (key == null) {
            nullKeys.add(path);
        }
    }
}
