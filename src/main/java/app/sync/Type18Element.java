package app.sync;

/** The element of type-18 nodes (ElementFactory). */
class Type18Element implements Element {
    final RequestContext context;

    Type18Element(RequestContext context) {
        this.context = context;
    }
}
