package app.sync;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Visits the items registered as children of a spec (childMap) for a stored node: each item is
 * visited under its name as the node itself (visitTarget), as a stored
 * item (visitSourceNode) or as a bare spec (visitSpec). A visit returns whether to go on below the
 * item; the entry and operation factories are for visitors that build transfers.
 */
abstract class BaseVisitor {
    protected Map childMap;

    protected abstract ChildEntry createEntry(FileNode child, FileName fileName);

    protected abstract ChildEntry createDirectoryEntry(FileNode child, FileName fileName);

    protected abstract TransferOperation createOperation(FileName fileName, ChildEntry entry);

    protected abstract TransferOperation createOperation(FileName fileName, SourceItem entry);

    protected abstract TransferOperation createOperation(FileName fileName, NodeSpec entry);

    protected abstract boolean visitTarget(StoredItem node, FileName fileName);

    protected abstract boolean visitSourceNode(StoredItem node, FileName fileName, SourceItem child);

    protected abstract boolean visitSpec(StoredItem node, FileName fileName, NodeSpec childSpec);

    Collection getChildren(NodeSpec spec) {
        Collection children = (Collection) childMap.get(spec);
        return children != null ? children : Collections.emptyList();
    }

    boolean visit(StoredItem node, ItemRef ref) {
        FileName name = FileName.forName(ref.getName());
        if (ref == node) {
            return visitTarget(node, name);
        }
        return ref instanceof SourceItem ? visitSourceNode(node, name, (SourceItem) ref)
                : visitSpec(node, name, ref.getNodeSpec());
    }
}
