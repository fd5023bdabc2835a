package app.sync;

/**
 * What the user selected: an entry and the node that holds it.
 */
public class Selection {
    private final ChildEntry selectedEntry;
    private final FileNode container;

    public Selection(ChildEntry selectedEntry, FileNode container) {
        this.selectedEntry = selectedEntry;
        this.container = container;
    }

    public ChildEntry getSelectedEntry() {
        return selectedEntry;
    }

    public FileNode getContainer() {
        return container;
    }
}
