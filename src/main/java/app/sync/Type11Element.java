package app.sync;

/** The element of type-11 nodes (ElementFactory). */
class Type11Element implements Element {
    final RequestContext context;

    Type11Element(RequestContext context) {
        this.context = context;
    }
}
