package app.sync;

/** The element of type-70 and type-71 nodes (ElementFactory). */
class Type70Element implements Element {
    final RequestContext context;

    Type70Element(RequestContext context) {
        this.context = context;
    }
}
