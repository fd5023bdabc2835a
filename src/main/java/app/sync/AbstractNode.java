package app.sync;

/**
 * A loaded node of the user's tree with its stored content; observers hear of its changes.
 */
public abstract class AbstractNode implements EventSource {
    private final RequestContext request;
    private final Notifier notifier = new Notifier();
    private NodeMessage message;

    protected AbstractNode(RequestContext request) {
        this.request = request;
    }

    public RequestContext getSession() {
        return request;
    }

    public NodeMessage getMessage() {
        return message;
    }

    /** Sets the node's content (when it is loaded or replaced) and tells the observers. */
    public void setMessage(NodeMessage message) {
        this.message = message;
        notifier.fire(this, EventType.GENERAL, message);
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public abstract PathMatch getPathMatch();
}
