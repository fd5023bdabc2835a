package app.sync;

/**
 * Makes the nodes of the element types it names (getTypes) when the object store loads one.
 */
public interface NodeTypeHandler {
    AbstractNode createNode(RequestContext req);

    byte[] getTypes();
}
