package app.sync;

/** The element of type-20 nodes (ElementFactory). */
class Type20Element implements Element {
    final RequestContext context;

    Type20Element(RequestContext context) {
        this.context = context;
    }
}
