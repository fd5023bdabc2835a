package app.sync;

/** The element of type-76 nodes (ElementFactory). */
class Type76Element implements Element {
    final RequestContext context;

    Type76Element(RequestContext context) {
        this.context = context;
    }
}
