package app.sync;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The groups of the session's nodes.
 */
public class NodeIndex {
    private final Map<GroupEntry, NodeSpec> entries = new ConcurrentHashMap<GroupEntry, NodeSpec>();

    /** Each group with the spec of its node. */
    public Map<GroupEntry, NodeSpec> getEntries() {
        return entries;
    }
}
