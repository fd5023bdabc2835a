/*
 * Presents the SyncFolder held as the base view's source. Events go to the base view first, and
 * then their type alone is forwarded to any listener registered under the folder's key. Items are
 * looked up by the folder's root id or by a location found for a NodeSpec. Listings are split into
 * directory and file entries, each wrapped in a NodeItem.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class SharedFolderView extends BaseView {
    public SharedFolderView(RequestContext owner) {
        super(owner);
    }

    public SyncFolder getFolder() {
        return (SyncFolder) super.getSource();
    }

    @Override
    public void onEvent(VersionedItem source, EventType type, Object detail) {
        super.onEvent(source, type, detail);

        // A missing listener or a lookup NodeException is ignored, and the base handling above
        // still applies.
        try {
            IListener listener = (IListener) getAppContext().getRegistry()
                    .lookup(getFolder().getKey());
            if (listener != null) {
                listener.notifyType(type);
            }
        } catch (NodeException e) {
        }
    }

    @Override
    public PathMatch createPathMatch() {
        // The returned context is discarded; the match comes from the static UserContext accessor.
        getAppContext();
        return UserContext.getPathMatch();
    }

    public FolderItem getRootItem() {
        return getFolder().getItemByKey(getFolder().getRootId());
    }

    public FolderItem getItemFor(NodeSpec key) {
        ItemLocation loc = getFolder().findLocation(key);
        // A key with no location in the folder gives null rather than an error.
        return loc == null
                ? null
                : getFolder().getItemByKey(loc.getKeyValue());
    }

    protected void collectItems(ArrayList dirs, ArrayList files) {
        // Index 0 holds the directory keys and index 1 the file keys. Any key that fails to wrap
        // is skipped, so the output lists can be shorter than the folder's.
        Collection[] lists = getFolder().getEntryLists();

        for (Iterator i = lists[0].iterator(); i.hasNext();) {
            NodeSpec key = (NodeSpec) i.next();

            try {
                dirs.add(wrapItem(key));
            } catch (NodeException ignore) {
            }
        }

        for (Iterator i = lists[1].iterator(); i.hasNext();) {
            NodeSpec key = (NodeSpec) i.next();

            try {
                files.add(wrapItem(key));
            } catch (NodeException ignore) {
            }
        }
    }

    private NodeItem wrapItem(NodeSpec key) throws NodeException {
        NodeItem item = new NodeItem(getOwnerContext(), key);
        // The adapter is given this view and the item's existing listener.
        item.setListener(
                new ItemListenerAdapter(this, item.getListener()));
        return item;
    }

    public Collection getEntries() {
        return getFolder().getEntryCollection();
    }

    public boolean isAdmin() {
        return getFolder().isAdminFlag();
    }

    public boolean isSoleSharedItem() {
        // True only for an admin folder with exactly one shared item.
        return isAdmin() && getFolder().getSharedItems().length == 1;
    }

    @Override
    public VersionedItem getSource() {
        return getFolder();
    }

}
