package app.sync;

/** The element of type-16 and type-17 nodes (ElementFactory). */
class Type16Element implements Element {
    final RequestContext context;

    Type16Element(RequestContext context) {
        this.context = context;
    }
}
