package app.sync;

/** A view of a request's item. */
public abstract class BaseView {
    private final RequestContext owner;

    protected BaseView(RequestContext owner) {
        this.owner = owner;
    }

    public RequestContext getOwnerContext() {
        return owner;
    }

    private VersionedItem source;

    /** The item the view shows: the source of the last event it was told of. */
    public VersionedItem getSource() {
        return source;
    }

    public void onEvent(VersionedItem source, EventType type, Object detail) {
        this.source = source;
    }

    public abstract PathMatch createPathMatch();

    /** The program's services, in which listeners are looked up. */
    public ServiceLocatorContract getAppContext() {
        return AppContext.getServices();
    }
}
