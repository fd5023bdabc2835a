package app.sync;

/** The element of type-23 nodes (ElementFactory). */
class Type23Element implements Element {
    final RequestContext context;

    Type23Element(RequestContext context) {
        this.context = context;
    }
}
