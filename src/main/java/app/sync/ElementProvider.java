package app.sync;

/** Makes the elements of the element types it supports (ElementFactory, SyncElementFactory). */
public interface ElementProvider {
    Element createElement(RequestContext context);

    byte[] getSupportedTypes();

    /** The element for the request (a matcher's elements are made by its provider). */
    default Element getElement(RequestContext context) {
        return createElement(context);
    }
}
