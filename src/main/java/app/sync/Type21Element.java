package app.sync;

/** The element of type-21 nodes (ElementFactory). */
class Type21Element implements Element {
    final RequestContext context;

    Type21Element(RequestContext context) {
        this.context = context;
    }
}
