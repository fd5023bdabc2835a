package app.sync;

/** The element of type-25 nodes (ElementFactory). */
class Type25Element implements Element {
    final RequestContext context;

    Type25Element(RequestContext context) {
        this.context = context;
    }
}
