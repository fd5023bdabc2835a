package app.sync;

/** The element of a user's sync root (type 26, SyncElementFactory). */
public class SyncRoot implements Element {
    final RequestContext context;

    SyncRoot(RequestContext context) {
        this.context = context;
    }
}
