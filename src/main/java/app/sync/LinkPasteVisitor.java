/*
 * Visitor a PasteOperation uses to resolve a pasted reference. The visit hooks write the resolved
 * file name, and the node spec when one is known, into the operation's lists at its current index,
 * and return false. The constructor seeds the child map so that the destination's spec maps to the
 * given refs. Both createOperation overloads build transfer operations through the context's
 * factory, pairing the entry's data with the paste source node's spec, modification time and size.
 */
package app.sync;

import java.util.Collection;
import java.util.HashMap;

class LinkPasteVisitor extends AbstractPasteVisitor {
    final PasteOperation outer;

    public LinkPasteVisitor(PasteOperation outer, Collection refs) {
        this.outer = outer;
        childMap = new HashMap();
        childMap.put(outer.destination.getNodeSpec(), refs);
    }

    @Override
    protected boolean visitTarget(final StoredItem node, final FileName fileName) {
        // Only the name slot is written; the spec slot at outer.index keeps its previous value.
        outer.fileNames.set(outer.index, fileName);
        return false;
    }

    @Override
    protected boolean visitSourceNode(final StoredItem node,
                                      final FileName fileName, final SourceItem child) {
        outer.nodeSpecs.set(outer.index, child.getNodeSpec());
        outer.fileNames.set(outer.index, fileName);
        return false;
    }

    @Override
    protected boolean visitSpec(final StoredItem node,
            final FileName fileName, final NodeSpec childSpec) {
        outer.nodeSpecs.set(outer.index, childSpec);
        outer.fileNames.set(outer.index, fileName);
        return false;
    }

    @Override
    protected TransferOperation createOperation(final FileName fileName,
            final SourceItem entry) {
        return outer.context.getFactory().create(fileName,
                entry.getNodeSpec(), entry.getModifiedTime(), sizeOf(entry),
                outer.sourceNode.getNodeSpec(),
                outer.sourceNode.getModifiedTime(), sizeOf(outer.sourceNode), canWrite(entry));
    }

    @Override
    protected TransferOperation createOperation(final FileName fileName,
            final NodeSpec entry) {
        // A bare spec has no known time or size, so both are passed as 0, and it is always treated
        // as writable.
        return outer.context.getFactory().create(fileName,
                entry, 0, 0, outer.sourceNode.getNodeSpec(),
                outer.sourceNode.getModifiedTime(), sizeOf(outer.sourceNode),
                true);
    }

    /**
     * An access lookup that fails counts as having no write permission.
     */
    protected boolean canWrite(DirectoryNode source) {
        try {
            return source.getAccess().allows(Permission.WRITE);
        } catch (SyncException e) {
            return false;
        }
    }

    protected long sizeOf(SourceItem source) {
        // Only SourceFile entries have a size; every other item counts as 0.
        return ((source instanceof SourceFile) ? ((SourceFile)source) .getSize() : 0);
    }
}
