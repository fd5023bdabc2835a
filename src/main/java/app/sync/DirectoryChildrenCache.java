package app.sync;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Offers cached access to the children listing of a stored item.
 */
public class DirectoryChildrenCache implements ChildrenSource {
    private static final Logger log =
            LoggerFactory.getLogger(DirectoryChildrenCache.class);

    /**
     * Its session's fetcher does all real loading; this class only decides when a cached root may
     * be returned instead.
     */
    private final StoredItem owner;

    /** Revision of the last loaded listing.  */
    int lastRevision;
    /** How many child listings are missing for complete snapshot? */
    int pendingCount;
    /** Request of the listing being cached. */
    private RequestContext cacheKey;

    /** set of {@link app.sync.NodeSpec}s we still need to receive */
    Set pendingIds;

    DirectoryNode cachedRoot;
    DirectoryNode latestRoot;

    /**
     * Error of the last attempt to load a listing.
     *
     * null if the last attempt to load a listing was loaded correctly.
     */
    SyncException loadError;

    /**
     * creates a new {@link DirectoryChildrenCache} for the given item.
     *
     * @param owner
     *         item whose session loads the nodes
     */
    public DirectoryChildrenCache(StoredItem owner) {
        // -1 marks that nothing has been loaded yet. RootLoadCallback treats a negative
        // lastRevision as outdated, so the first listing always restarts child collection.
        lastRevision = -1;
        pendingCount = -1;

        log.debug(owner.toString());
        this.owner = owner;
    }

    /**
     * tell the cache, we want to update cache with a new update.
     */
    public void refresh(Update update) {
        log.debug("Updating: " + owner + ";" + update);

        // An invalid update loads nothing, and pendingCount 0 records that no child listing is
        // awaited.
        if (!update.isValid()) {
            synchronized (this) {
                pendingCount = 0;
            }
            return;
        }

        // The key is set before the fetch starts, so readCachedRoot serves only requests equal to
        // the one being loaded.
        RequestContext key;
        synchronized (this) {
            key = cacheKey = new RequestContext(update.getUserKey(), update.getNodeSpec());
        }

        fetchAsync(update, key, new RootLoadCallback(this));
    }

    /**
     * Requests every still-pending child listing, and each reply is counted off by a
     * ChildRemovedCallback. The loop runs over a copy because those callbacks remove entries from
     * pendingIds.
     */
    final void refreshChildren(DirectoryListing newRoot) {
        Set pendings;
        synchronized (this) {
            pendings = pendingIds;
        }

        for (Iterator it = new HashSet<>(pendings).iterator(); it.hasNext(); ) {
            NodeSpec spec = (NodeSpec) it.next();

            fetchAsync(newRoot, new RequestContext(newRoot.getUserKey(),
                            spec),
                    new ChildRemovedCallback(this));
        }
    }

    /**
     * Returns null when the cache cannot answer, and callers then fall back to the session
     * fetcher. A stored load error is rethrown; SneakyThrows lets the checked SyncException out
     * without a throws clause.
     */
    @SneakyThrows
    private DirectoryNode readCachedRoot(RequestContext request) {
        // only listings of element type 46 are cached
        if (request.getElementType() != 46) {
            return null;
        }

        log.debug("reading childrenRoot from cache: "
                + owner);

        DirectoryListing newRoot;
        DirectoryListing oldRoot;
        synchronized (this) {
            if (loadError != null) {
                throw loadError;
            }

            // Serve only the exact request whose listing is cached.
            if (cachedRoot == null
                    || !request.equals(cacheKey)) {
                return null;
            }

            oldRoot = (DirectoryListing)cachedRoot;
            newRoot = (DirectoryListing)cachedRoot.reload();
            // Same revision after reload: the reloaded root replaces the cached one and is
            // returned directly.
            if (newRoot.getRevision() == oldRoot.getRevision()) {
                return cachedRoot = newRoot;
            }

            // New revision: the old root is still returned while the new root's children are
            // fetched. cachedRoot moves to latestRoot once the pending count reaches zero.
            latestRoot = newRoot;
            pendingIds = new HashSet(newRoot.getChildSpecs());
            pendingCount = pendingIds.size();
        }

        refreshChildren(newRoot);

        return oldRoot;
    }

    /**
     * fetchRoot, fetch and fetchCached all try the cache first and delegate to the session fetcher
     * when it yields null.
     */
    public DirectoryNode fetchRoot(RequestContext request) {
        DirectoryNode cached;
        return (cached = readCachedRoot(request)) != null ? cached : owner.getSession().getFetcher()
                .fetchRoot(request);
    }

    public DirectoryNode fetch(Source context, RequestContext request) {
        DirectoryNode cached;
        return (cached = readCachedRoot(request)) != null ? cached : owner
                .getSession().getFetcher().fetch(context, request);
    }

    public void fetchAsync(Source context, RequestContext request,
                           LoadCallback callback) {
        owner.getSession().getFetcher().fetchAsync(context, request,
                callback);
    }

    public DirectoryNode fetchCached(Source context, RequestContext request,
                                     boolean refresh) {
        DirectoryNode cached;
        // refresh=true skips the cache entirely and is passed on to the fetcher.
        return !refresh
                && (cached = readCachedRoot(request)) != null ? cached
                : owner.getSession().getFetcher().fetchCached(context,
                request, refresh);
    }
}
