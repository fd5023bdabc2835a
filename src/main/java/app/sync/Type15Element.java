package app.sync;

/** The element of type-15 nodes (ElementFactory). */
class Type15Element implements Element {
    final RequestContext context;

    Type15Element(RequestContext context) {
        this.context = context;
    }
}
