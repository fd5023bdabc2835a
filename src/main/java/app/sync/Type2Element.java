package app.sync;

/** The element of type-2 nodes (ElementFactory). */
class Type2Element implements Element {
    final RequestContext context;

    Type2Element(RequestContext context) {
        this.context = context;
    }
}
