/*
 * Resolves items by passing a scope, parameter map, handler and extras list, all fixed at
 * construction, to the owner's resolveWith, together with each call's files and items.
 */
package app.sync;

import java.util.List;
import java.util.Map;

class ConfiguredResolver implements Resolver {
    final ItemKind owner;
    private final ResolveScope context;
    private final Map params;
    private final ResolveHandler handler;
    private final List extras;

    ConfiguredResolver(ItemKind owner, ResolveScope context,
                              Map params, ResolveHandler handler, List extras) {
        this.owner = owner;
        this.context = context;
        this.params = params;
        this.handler = handler;
        this.extras = extras;
    }

    public ResolveResult resolve(List items, FileName[] files, boolean deep)
            throws NodeException {
        // The extras list is sent only for deep resolves; a shallow call passes null in its place.
        return owner.resolveWith(context, params, handler,
                files, items, deep ? extras : null);
    }
}
