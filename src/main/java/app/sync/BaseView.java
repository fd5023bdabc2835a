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
}
