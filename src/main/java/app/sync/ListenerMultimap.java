package app.sync;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Listeners by the node they listen to, each at most once per node.
 */
public class ListenerMultimap implements Iterable<Map.Entry> {
    private final Map<Object, Collection> entries = new LinkedHashMap<Object, Collection>();

    /** False when the listener is already registered for the node. */
    public synchronized boolean put(Object node, Object listener) {
        Collection list = entries.get(node);
        if (list == null) {
            list = new LinkedHashSet();
            entries.put(node, list);
        }
        return list.add(listener);
    }

    public boolean register(Object node, Object listener) {
        return put(node, listener);
    }

    /** The node's listeners, or null. */
    public synchronized Collection get(Object node) {
        return entries.get(node);
    }

    public Iterator<Map.Entry> iterator() {
        return (Iterator) entries.entrySet().iterator();
    }
}
