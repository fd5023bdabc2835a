package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * Works out the names and specs of items pasted into a stored node: execute visits each
 * reference (LinkPasteVisitor, or RootCopyVisitor against a target node's revision) and leaves,
 * at each reference's index, its name in the node and its spec.
 */
class PasteOperation {
    final Destination destination;
    final StoredItem sourceNode;
    final OperationContext context;
    final StoredItem targetNode;
    final List refs;
    final List<FileName> fileNames = new ArrayList<FileName>();
    final List<NodeSpec> nodeSpecs = new ArrayList<NodeSpec>();
    private final List<ItemRef> itemRefs = new ArrayList<ItemRef>();
    int index;

    PasteOperation(Destination destination, StoredItem sourceNode, OperationContext context,
            StoredItem targetNode, List refs) {
        this.destination = destination;
        this.sourceNode = sourceNode;
        this.context = context;
        this.targetNode = targetNode;
        this.refs = refs;
    }

    void execute() throws SyncException {
        BaseVisitor visitor = targetNode == null ? new LinkPasteVisitor(this, refs) : new RootCopyVisitor(this, refs);
        for (Object ref : visitor.getChildren(destination.getNodeSpec())) {
            index = itemRefs.size();
            itemRefs.add((ItemRef) ref);
            fileNames.add(null);
            nodeSpecs.add(null);
            visitor.visit(sourceNode, (ItemRef) ref);
        }
    }

    List<FileName> getFileNames() {
        return fileNames;
    }

    List<NodeSpec> getNodeSpecs() {
        return nodeSpecs;
    }

    List<ItemRef> getItemRefs() {
        return itemRefs;
    }
}
