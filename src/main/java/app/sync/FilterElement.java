package app.sync;

/** The element of a sync's filter data (type 37, SyncElementFactory). */
public class FilterElement implements Element {
    final RequestContext context;

    FilterElement(RequestContext context) {
        this.context = context;
    }
}
