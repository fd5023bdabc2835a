/*
 * LinkPasteVisitor variant whose transfer operations refer to the paste target's revision instead
 * of the source node. Both createOperation overloads pass targetNode's revision followed by two
 * zeros in the slots where the parent passes the source spec, time and size. The visit hooks are
 * inherited.
 */
package app.sync;

import java.util.Collection;

class RootCopyVisitor extends LinkPasteVisitor {
    final PasteOperation outer;

    public RootCopyVisitor(PasteOperation outer, Collection refs) {
        super(outer, refs);
        this.outer = outer;
    }

    @Override
    protected TransferOperation createOperation(final FileName fileName,
            final SourceItem entry) {
        return outer.context.getFactory().create(fileName, entry.getNodeSpec(),
                entry.getModifiedTime(), sizeOf(entry),
                outer.targetNode.getRevision(), 0, 0, canWrite(entry));
    }

    @Override
    protected TransferOperation createOperation(final FileName fileName,
            final NodeSpec entry) {
        return outer.context.getFactory().create(fileName, entry, 0, 0,
                outer.targetNode.getRevision(), 0, 0, true);
    }
}
