/*
 * Resolves by passing its owner, scope and parameter map, together with each call's files and
 * items, to ItemKind.resolveFor; the deep flag is ignored.
 */
package app.sync;

import java.util.List;
import java.util.Map;

class ResolverAdapter implements Resolver {
    final ItemKind owner;
    private final ResolveScope context;
    private final Map paramMap;

    ResolverAdapter(ItemKind owner, ResolveScope context, Map paramMap) {
        this.owner = owner;
        this.context = context;
        this.paramMap = paramMap;
    }

    public ResolveResult resolve(List items, FileName[] files, boolean deep)
            throws NodeException {
        return ItemKind.resolveFor(owner, context, paramMap, files, items);
    }
}
