package app.sync;

import java.nio.ByteBuffer;
import java.util.Base64;

/**
 * The stored filters of synced and backed-up folders, kept with the program's state in the base
 * path: the filter record under "filter.KEY" and the number of times it was saved under
 * "filter.KEY.version".
 */
public class FilterStore {
    private static final FilterStore INSTANCE = new FilterStore();

    /** A change of the store, done by execute. */
    public interface Operation {
        void execute() throws ConnectionException;
    }

    public static FilterStore getInstance() {
        return INSTANCE;
    }

    /** The stored filter of item, or null when it has none. */
    public NameListsRecord find(StoredItem item) {
        String value = AppContext.getStore().get("filter." + item.getKey());
        return value == null ? null : (NameListsRecord) BaseRecord.read(ByteBuffer.wrap(Base64.getDecoder().decode(value)));
    }

    /** The number of times the filter of item was saved; 0 for none. */
    public int getVersion(StoredItem item) {
        String value = AppContext.getStore().get("filter." + item.getKey() + ".version");
        return value == null ? 0 : Integer.parseInt(value);
    }

    public Operation create(StoredItem item, NameListsRecord filter) {
        return update(item, filter);
    }

    public Operation update(final StoredItem item, final NameListsRecord filter) {
        return () -> {
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            filter.toBytes(buffer);
            AppStore store = AppContext.getStore();
            store.put("filter." + item.getKey(), Base64.getEncoder().encodeToString(
                    java.util.Arrays.copyOf(buffer.array(), buffer.position())));
            store.put("filter." + item.getKey() + ".version", Integer.toString(getVersion(item) + 1));
            try {
                store.save();
            }
            catch (InterruptedException | PersistenceException e) {
                throw new ConnectionException("Cannot save the filter of " + item.getKey(), e);
            }
        };
    }
}
