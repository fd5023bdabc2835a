package app.sync;

/** Makes the elements of the element types it supports (ElementFactory, ElementFactory2). */
public interface ElementProvider {
    Element createElement(RequestContext context);

    byte[] getSupportedTypes();

    /** The element for the request (a matcher's elements are made by its provider). */
    default Element getElement(RequestContext context) {
        return createElement(context);
    }
}
