package app.sync;

import java.util.List;
import java.util.Map;

/**
 * The kind of an item node (a folder of items on a device or in the cloud). Its members come
 * with the files that use them.
 */
public interface ItemKind {
    String getDisplayName();

    ItemKind getParent();

    /** Shows the kind's items again; a kind without a view of its own has nothing to show. */
    default void activate() {
    }

    /** Resolves files and items of this kind in the scope; a kind that resolves nothing finds nothing. */
    default ResolveResult resolveWith(ResolveScope scope, Map params, ResolveHandler handler, FileName[] files,
            List items, List extras) throws NodeException {
        return null;
    }

    static ResolveResult resolveFor(ItemKind kind, ResolveScope scope, Map params, FileName[] files, List items)
            throws NodeException {
        return kind.resolveWith(scope, params, null, files, items, null);
    }
}
