package app.sync;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device items known to the program, by the id of their store (the synced folder) and spec.
 */
public class ItemRegistry {
    private static final ItemRegistry instance = new ItemRegistry();

    private final Map<Long, Map<NodeSpec, PathMatch>> items = new ConcurrentHashMap<>();

    public static ItemRegistry getInstance() {
        return instance;
    }

    public void register(long storeId, NodeSpec spec, PathMatch item) {
        items.computeIfAbsent(storeId, id -> new ConcurrentHashMap<>()).put(spec, item);
    }

    public PathMatch find(long storeId, NodeSpec spec) {
        Map<NodeSpec, PathMatch> store = items.get(storeId);
        return store == null ? null : store.get(spec);
    }
}
