/*
 * Base for paste visitors that rejects BaseVisitor's hooks for building child entries and
 * operations from a ChildEntry. Each of those hooks throws UnsupportedVisitException, so only the
 * variants a subclass overrides can succeed.
 */
package app.sync;

public abstract class AbstractPasteVisitor extends BaseVisitor {
    protected AbstractPasteVisitor() {
    }

    @Override
    protected ChildEntry createEntry(FileNode child, FileName fileName) {
        throw new UnsupportedVisitException();
    }

    @Override
    protected ChildEntry createDirectoryEntry(FileNode child, FileName fileName) {
        throw new UnsupportedVisitException();
    }

    @Override
    protected TransferOperation createOperation(final FileName fileName,
            final ChildEntry entry) {
        throw new UnsupportedVisitException();
    }
}
