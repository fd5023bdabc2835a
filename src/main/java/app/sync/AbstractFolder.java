package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The root folder of a context: the node it stands on, its home and context types, and whether
 * its children are loaded. It listens to its children's events.
 */
public abstract class AbstractFolder implements ContextEntry, NodeHandle, NodeListener {
    private static final Logger log = LoggerFactory.getLogger(AbstractFolder.class);

    private final FileNode base;
    private final HomeType homeType;
    private final ContextType contextType;
    private volatile boolean loaded;

    protected AbstractFolder(FileNode base, HomeType homeType, ContextType contextType) {
        this.base = base;
        this.homeType = homeType;
        this.contextType = contextType;
    }

    /** Marks the children loaded (or not). */
    protected void finish(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void onEvent(ChildEntry node, EventType event, Object arg) {
        onChildEvent(node, event, arg);
    }

    public void onChildEvent(ChildEntry child, EventType type, Object reason) {
        log.debug(contextType + ": " + type + " from " + child);
    }

    public abstract void removeStatusListener(NodeListener listener);

    public void removeListener(NodeListener listener) {
        removeStatusListener(listener);
    }

    public HomeType getHomeType() {
        return homeType;
    }

    public FilePath getLocator() throws DeviceAccessException {
        return base.getLocator();
    }

    /** The context's name. */
    public String getName() {
        return contextType.getName();
    }
}
