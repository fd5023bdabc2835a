package app.sync;

/** The element of type-27 nodes (ElementFactory). */
class Type27Element implements Element {
    final RequestContext context;

    Type27Element(RequestContext context) {
        this.context = context;
    }
}
