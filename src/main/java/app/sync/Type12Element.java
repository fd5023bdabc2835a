package app.sync;

/** The element of type-12 and type-13 nodes (ElementFactory). */
class Type12Element implements Element {
    final RequestContext context;

    Type12Element(RequestContext context) {
        this.context = context;
    }
}
