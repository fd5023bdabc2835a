package app.sync;

import java.util.List;

/** Resolves names of one item kind to items. */
interface Resolver {
    ResolveResult resolve(List items, FileName[] files, boolean deep) throws NodeException;
}
