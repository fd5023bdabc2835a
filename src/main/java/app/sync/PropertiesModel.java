/*
 * Constructing the model starts a daemon thread that walks the nodes recursively, counting
 * folders, files and file sizes. The counters are guarded by the model's lock and can be read at
 * any time as partial totals. When the walk ends, sizeComputed is set and each callback that is
 * not disposed gets onRefresh on the counting thread. Callbacks added after that point are never
 * called, so a caller should check isSizeComputed after addCallback.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The model of the properties of selected nodes: the nodes and, counted on a worker thread, the
 * files, folders and bytes below them; its callbacks are told when the count is done.
 */
public class PropertiesModel extends DialogContext {
    private final List<ChildEntry> nodes;
    private final List<PropertiesListener> callbacks = new ArrayList<PropertiesListener>();
    private long fileCount;
    private long folderCount;
    private long totalSize;
    private volatile boolean sizeComputed;

    public PropertiesModel(List<ChildEntry> nodes) {
        super(new PageModel(WizardLabels.getOkLabel(), null));
        this.nodes = nodes;
        // The thread starts inside the constructor, so counting can begin before a subclass
        // constructor has finished.
        Thread counter = new Thread(new Runnable() {
            public void run() {
                countAll();
            }
        }, "properties size");
        counter.setDaemon(true);
        counter.start();
    }

    public String getTitle() {
        return Messages.getString("ResourcePane.properties");
    }

    public List<ChildEntry> getNodes() {
        return nodes;
    }

    public synchronized void addCallback(PropertiesListener callback) {
        callbacks.add(callback);
    }

    public synchronized long getFileCount() {
        return fileCount;
    }

    public synchronized long getFolderCount() {
        return folderCount;
    }

    public synchronized long getTotalSize() {
        return totalSize;
    }

    public boolean isSizeComputed() {
        return sizeComputed;
    }

    private void countAll() {
        try {
            for (ChildEntry node : nodes) {
                count(node);
            }
        }
        catch (RuntimeException e) {
            // a node that can't be read counts as nothing more
        }
        sizeComputed = true;
        List<PropertiesListener> listeners;
        synchronized (this) {
            // Copied under the lock so the callbacks run without holding it and addCallback is not
            // blocked meanwhile.
            listeners = new ArrayList<PropertiesListener>(callbacks);
        }
        for (PropertiesListener callback : listeners) {
            if (!callback.isDisposed()) {
                callback.onRefresh();
            }
        }
    }

    private void count(ChildEntry node) {
        // For a folder holding files of 10 and 20 bytes, the walk gives folderCount 1, fileCount 2
        // and totalSize 30.
        if (node instanceof RemoteFolder) {
            synchronized (this) {
                folderCount++;
            }
            for (ChildEntry child : ((RemoteFolder) node).listChildren(false, (byte[]) null)) {
                count(child);
            }
        }
        else {
            long size = node.getSize();
            synchronized (this) {
                fileCount++;
                totalSize += size;
            }
        }
    }
}
