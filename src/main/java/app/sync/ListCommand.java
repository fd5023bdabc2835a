package app.sync;

/** Reads the folder of a sync element's request for an application (SyncRegistry). */
public class ListCommand {
    private final ItemSession session;
    private final RequestContext context;
    private final String application;

    public ListCommand(ItemSession session, RequestContext context, String application) {
        this.session = session;
        this.context = context;
        this.application = application;
    }

    public Listing execute() {
        return new Listing(session.getFetcher().fetchRoot(context));
    }
}
