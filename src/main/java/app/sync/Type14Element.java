package app.sync;

/** The element of type-14 nodes (ElementFactory). */
class Type14Element implements Element {
    final RequestContext context;

    Type14Element(RequestContext context) {
        this.context = context;
    }
}
