package app.sync;

import java.util.Collection;

/** A tree of nodes under one root. */
public interface Tree {
    NodeSpec getRootId();

    /** At most limit children (NodeSpec) of node. */
    Collection listChildren(NodeSpec node, int limit) throws TreeException;
}
