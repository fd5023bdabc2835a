package app.sync;

import java.io.FileNotFoundException;

import lombok.SneakyThrows;

/**
 * The session a stored item's listings are read in; its fetcher reads them from the device each
 * time (DirectoryChildrenCache keeps them). A request names a listing by its spec (FolderListing):
 * the item's own, or, read against a source, the source's folder or one of its subfolders.
 */
class ItemSession implements ChildrenSource {
    private final StoredItem item;

    ItemSession(StoredItem item) {
        this.item = item;
    }

    ChildrenSource getFetcher() {
        return this;
    }

    private FolderListing read(Source context, RequestContext request) throws SyncException {
        StoredItem folder = context instanceof Update ? ((Update) context).getTarget()
                : context instanceof FolderListing ? ((FolderListing) context).getFolder() : item;
        FolderListing listing = new FolderListing(folder, request.getSession().getRoot());
        if (listing.getNodeSpec().equals(request.getSpec())) {
            return listing;
        }
        FolderListing child = listing.find(request.getSpec());
        if (child == null) {
            throw new SyncException(request.getSpec(), new FileNotFoundException(request.getSpec() + " in " + folder.getPath()));
        }
        return child;
    }

    @Override
    @SneakyThrows
    public DirectoryNode fetchRoot(RequestContext request) {
        return read(null, request);
    }

    @Override
    @SneakyThrows
    public DirectoryNode fetch(Source context, RequestContext request) {
        return read(context, request);
    }

    @Override
    public void fetchAsync(Source context, RequestContext request, LoadCallback callback) {
        Workers.pool.execute(() -> {
            try {
                callback.onLoaded(read(context, request));
            }
            catch (SyncException e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public DirectoryNode fetchCached(Source context, RequestContext request, boolean refresh) {
        return fetch(context, request);
    }

    /** The requests on the item: the one in the logged-in user's tree. */
    RequestContext[] getRequestContexts() {
        return new RequestContext[] { getDefaultContext() };
    }

    RequestContext getDefaultContext() {
        return new RequestContext(AppContext.session(), item.getNodeSpec());
    }

    /** The device folder's node of the item (its path), which the folder commands apply to. */
    FolderContext getFolder() {
        return FolderContext.forPath(AppContext.session(), String.valueOf(item.getPath()));
    }
}
