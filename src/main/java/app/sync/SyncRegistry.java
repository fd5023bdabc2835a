/*
 * Resolves which sync elements apply to a path matcher and walks parent paths to find sync roots,
 * enabled syncs and cached elements. getElements is the base lookup, and the root, enabled and
 * handle queries read its first entry or iterate it. getCachedElement keeps one syncable element
 * per matcher key in cachedElements, paired with a CacheRemovalListener in listeners that evicts
 * both entries on deletion. Folder, filter and command creation run execute then finish and
 * rethrow checked failures without declaring them.
 */
package app.sync;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SyncRegistry implements ElementRegistry{

    /**
     * Every access in these files locks the map itself, since HashMap is not thread-safe;
     * listeners follows the same rule.
     */
    Map cachedElements = new java.util.HashMap();
    Map listeners = new java.util.HashMap();

    public SyncRegistry() {
    }

    /**
     * Builds one element per request context in session order and refreshes each. A stale
     * NodeException removes the element and detaches it from the matcher; any other NodeException
     * keeps it in the list. With no contexts the result is an immutable empty list.
     */
    public List getElements(PathMatcher matcher) {
        RequestContext[] contexts = (matcher.getSession()).getRequestContexts();
        if (contexts != null) {
            List list = new ArrayList(contexts.length);
            for (int i = 0, n = contexts.length; i < n; i++) {
                RequestContext context = contexts[i];
                SyncElement element = (SyncElement)matcher.getElementProvider().
                                getElement(context);
                list.add(element);
                try {
                    element.refresh();
                } catch (NodeException e) {
                    if (e.isStale()) {
                        // stale elements are dropped and detached
                        list.remove(element);
                        element.detach(matcher);
                    }
                }
            }
            return list;
        }
        return Collections.<SyncElement>emptyList();
    }

    /**
     * A SyncRoot carrying flag 20 is its own root; otherwise the first element is returned only if
     * it is primary, so a secondary first element gives null even when a later one is primary.
     */
    public BackupInfo findRootElement(PathMatcher matcher) {
        if ((matcher instanceof SyncRoot) &&
            matcher.getFlags().hasFlag((byte) 20)) {
            return (BackupInfo)matcher;
        } else {
            List list = getElements(matcher);
            if (list.size() > 0 &&
                ((SyncElement)list.get(0)).isPrimary()) {
                return (BackupInfo)list.get(0);
            } else {
                return null;
            }
        }
    }

    /**
     * Climbs the parent chain: volume and excluded paths end it with null, the current user's own
     * SyncRoot is returned directly, and a matcher's own root wins over its ancestors'.
     */
    public BackupInfo findRootElementOf(PathMatch path) {
        if (path instanceof VolumeType ||
            path instanceof ExcludedType) {
            return null;
        }
        if (path instanceof SyncRoot &&
            ByteUtils.equal(UserContext.getInstance().getUserKey(),
        path.getKey())) {
            return (BackupInfo)path;
        }
        if (path instanceof PathMatcher) {
            BackupInfo info = findRootElement((PathMatcher)path);
            if (info != null) {
                return info;
            }
        }
        return findRootElementOf(path.getParent());
    }

    /**
     * Locking the matcher means concurrent lookups on the same matcher object build and cache its
     * element once; the cachedElements lock is held only around map access.
     */
    public SyncElement getCachedElement(PathMatcher matcher) {
        synchronized (matcher) {
            SyncElement element = null;
            try {
                synchronized (cachedElements) {
                    element = (SyncElement)cachedElements.get(matcher.getKey());
                }
                if (element == null) {
                    RequestContext[] contexts = matcher.getSession().
                                           getRequestContexts();
                    if (contexts != null && contexts.length > 0) {
                        // search the matching element
                        NodeSpec nodeSpec = UserContext.getCurrent().
                                               getNodeSpec();
                        List list = UserContext.getCurrent().
                                             getSupportedKinds();
                        for (int i = 0, n = contexts.length;
                                      i < n; i++) {
                            RequestContext context = contexts[i];
                            // A context qualifies when its node spec equals the current user's and
                            // its kind is supported; the first qualifying, syncable element is
                            // cached and ends the loop.
                            if (nodeSpec.equals(context.getNodeSpec()) &&
                                list.contains(context.getKind())) {

                                SyncElement candidate = (SyncElement)matcher.
                                    getElementProvider().getElement(context);
                                // only a syncelement can be cached
                                if (candidate.isSyncable()) {
                                    // cache it
                                    element = candidate;
                                    synchronized (cachedElements) {
                                        cachedElements.put(matcher.getKey(),
                                            element);
                                    }

                                    // register listener
                                    CacheRemovalListener listener = new
                                        CacheRemovalListener(this, matcher);
                                    synchronized (listeners) {
                                        listeners.put(matcher.getKey(),
                                            listener);
                                    }
                                    // The same listener object sits in listeners and on the
                                    // element, so its DELETED event evicts both entries for this
                                    // key.
                                    element.addListener(listener);
                                    break;
                                } // else it was not a sync element, check next

                            } // else it was not matching the ndspec
                        }
                    }
                }
            } catch (NodeException e) {
                // Here element is whatever was found before the failure, often null. Other causes
                // propagate unchecked.
                if (e.getCause() instanceof ProtocolException) {
                    // eat the exception
                } else {
                    throw sneakyThrow(e);
                }
            }
            return element;
        }
    }

    /**
     * Returns the nearest cached element on the path or an ancestor, moving to the parent whenever
     * a matcher yields none; volume and excluded paths end the climb with null.
     */
    public SyncElement getCachedElementOf(PathMatch path) {
        if (path instanceof VolumeType ||
            path instanceof ExcludedType) {
            return null;
        }
        if (path instanceof PathMatcher) {
            SyncElement element = getCachedElement((PathMatcher)path);
            if (element != null) {
                return element;
            }
        }
        return getCachedElementOf(path.getParent());
    }

    /**
     * Folder creation and sync command registration are serialized against any other code locking
     * SyncElement.class. Only after both succeed is the element for the new context fetched and
     * marked active, outside the lock.
     */
    public SyncFolder createSyncFolder(PathMatcher matcher,
                                       File file,
                                       byte type,
                                       SyncInterval period,
                                       FileRecord record,
                                       Calendar calendar) {
        try {

            SyncFolder folder = new SyncFolder(matcher.getRequest(), file, type, period, record, calendar);

            RequestContext context;
            // folder creation and command registration run under one lock
            synchronized ( SyncElement.class) {
                folder.execute();
                folder.finish();
                context = folder.getCreatedContext();

                try {
                    SyncCommand command = new SyncCommand(
                        matcher.getSession(), context, type, "com.lanladex.sync");
                    command.execute();
                    command.finish();
                } catch (InterruptedException ex) {
                    matcher.getElementProvider().getElement(context);
                    throw sneakyThrow(ex);
                } catch (NodeException e) {
                    matcher.getElementProvider().getElement(context);
                    throw sneakyThrow(new StorageException(e));
                } catch (StorageException e) {
                    matcher.getElementProvider().getElement(context);
                    throw sneakyThrow(e);
                }
            }
            SyncElement syncElement = (SyncElement)matcher.getElementProvider().getElement(context);
            syncElement.setActive(true);
            return folder;
        } catch (ProtocolException e) {
            throw sneakyThrow(new ConnectionException(e));
        }
    }

    public SyncFolder createSyncFolder(PathMatcher matcher,
                                       File file,
                                       byte type) {
        // Type 2 gets a MINUTE interval and any other type DAY, with no file record or calendar.
        return createSyncFolder(matcher, file, type,
                                (type == 2) ?
                                SyncInterval.MINUTE : SyncInterval.DAY, null, null);
    }

    public Listing createSyncHandle(PathMatcher matcher,
                                    SyncElement element) throws
            ApplicationException {
        try {
            RequestContext context = element.getRequest();
            return (new ListCommand(matcher.getSession(), context,
                    "com.lanladex.sync")).execute();
        } catch (NodeException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * Runs a ListCommand per element but keeps only the last result: null with no elements,
     * otherwise the last element's listing. A NodeException while fetching elements or the session
     * also gives null.
     */
    public Listing getSyncHandle(PathMatcher matcher) {
        Listing listing = null;
        List list;
        ItemSession session;
        try {
            list = getElements(matcher);

            session = matcher.getSession();
        } catch (NodeException e) {
            return null;
        }

        for (Iterator it = list.iterator(); it.hasNext(); ) {
            SyncElement element = (SyncElement)it.next();
            RequestContext context = element.getRequest();
            listing = (new ListCommand(session, context,
                                       "com.lanladex.sync")).
                      execute();
        }
        return listing;
    }

    /**
     * True when an element exists and either options are local-only or the first element is not
     * primary; for example one primary element gives false, or true once local-only is set.
     */
    public boolean isSyncEnabled(PathMatcher matcher) {
        List list = getElements(matcher);
        if ( list.size() > 0 &&
            (matcher.getOptions().isLocalOnly() ||
             ! ( (SyncElement)list.get(0)).isPrimary())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The current user's own SyncRoot always qualifies; otherwise local-only options rule it out
     * before any element lookup, and the first element must be primary.
     */
    public boolean isSyncRoot(PathMatcher matcher) {
        if ( (matcher instanceof SyncRoot) &&
             ByteUtils.equal(UserContext.getInstance().getUserKey(),
                             matcher.getKey())) {
            return true;
        } else if (matcher.getOptions().isLocalOnly()) {
            return false;
        } else {
            List list = getElements(matcher);
            if ( list.size() > 0 &&
                ( (SyncElement)list.get(0)).isPrimary()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Walks up through folder paths and matchers, testing only matchers; any other path type ends
     * the walk with false.
     */
    public boolean isUnderSyncRoot(PathMatch path) {
        if (path instanceof PathMatcher && isSyncRoot( (PathMatcher)path)) {
            return true;
        } else if (path instanceof FolderPath ||
                   path instanceof PathMatcher) {
            return isUnderSyncRoot(path.getParent());
        } else {
            return false;
        }
    }

    /**
     * Same walk as isUnderSyncRoot, testing isSyncEnabled at each matcher.
     */
    public boolean isUnderSyncEnabled(PathMatch path) {
        if (path instanceof PathMatcher && isSyncEnabled( (PathMatcher)path)) {
            return true;
        } else if (path instanceof FolderPath ||
                   path instanceof PathMatcher) {
            return isUnderSyncEnabled(path.getParent());
        } else {
            return false;
        }
    }

    /**
     * The existing-filter precondition is checked only with assertions enabled; otherwise
     * openFilter runs regardless.
     */
    public FolderSyncCommand getFilter(PathMatcher matcher, FilterRecord filter) throws ConnectionException {
        assert getFilterElement(matcher) != null : "FilterDataElemntKey is null. Probaly FilterDataElenent does not exist";
        return openFilter(matcher, filter);
    }

    /**
     * ProtocolException becomes a declared ConnectionException here, while createFilter throws the
     * same wrapper undeclared.
     */
    private FolderSyncCommand openFilter(PathMatcher matcher, FilterRecord filter) throws ConnectionException {
        try {
            FolderSyncCommand command = new FolderSyncCommand(matcher.getSession(), filter);
            command.execute();
            command.finish();
            return command;
        } catch (ProtocolException e) {
            throw new ConnectionException(e);
        }
    }

    public FolderBackupCommand addFilter(PathMatcher matcher, FilterRecord filter) {
        assert getFilterElement(matcher) == null : "FilterDataElemntKey is not null. Probaly FilterDataElenent already exists";
        return createFilter(matcher, filter);
    }

    private FolderBackupCommand createFilter(PathMatcher matcher, FilterRecord filter) {
        try {
            FolderBackupCommand command = new FolderBackupCommand(matcher.getSession(),
                    filter);
            command.execute();
            command.finish();

            return command;
        } catch (ProtocolException e) {
            throw sneakyThrow(new ConnectionException(e));
        }
    }

    /**
     * Synchronized on the registry instance, a lock separate from the two map monitors; null when
     * the session has no default context.
     */
    public synchronized FilterElement getFilterElement(PathMatcher matcher) {
        RequestContext context = matcher.getSession().
                               getDefaultContext();
        if (context == null) {
            return null;
        }
        return (FilterElement)matcher.getElementProvider().getElement(context);
    }

    public boolean isGloballyEnabled() {
        return ServiceLocator.getInstance().getConfig().isEnabled();
    }

    /**
     * Listeners already added to elements stay attached after this, and a later DELETED event from
     * one removes whatever entry then sits under its key.
     */
    public void reset() {
        synchronized(cachedElements) {
            cachedElements.clear();
        }
        synchronized(listeners) {
            listeners.clear();
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable propagates unchanged; the return type
        // only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
