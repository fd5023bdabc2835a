package app.sync;

/** The element of type-29 nodes (ElementFactory). */
class Type29Element implements Element {
    final RequestContext context;

    Type29Element(RequestContext context) {
        this.context = context;
    }
}
