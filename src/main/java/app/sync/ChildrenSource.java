package app.sync;

/**
 * Reads the children listings of stored items: the root listing of a request, or one read against
 * a source (an update, a listing read before).
 */
public interface ChildrenSource {
    DirectoryNode fetchRoot(RequestContext request);

    DirectoryNode fetch(Source context, RequestContext request);

    void fetchAsync(Source context, RequestContext request, LoadCallback callback);

    DirectoryNode fetchCached(Source context, RequestContext request, boolean refresh);
}
