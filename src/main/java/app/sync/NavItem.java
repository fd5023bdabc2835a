package app.sync;

import org.eclipse.swt.widgets.TreeItem;

/**
 * A row of the navigation tree: an entry of a section, such as a device.
 */
public class NavItem {
    private final Section section;
    private final ChildEntry node;
    TreeItem row;

    public NavItem(Section section, ChildEntry node) {
        this.section = section;
        this.node = node;
    }

    public Section getSection() {
        return section;
    }

    /** The entry the row shows, or null for a row that groups entries. */
    public ChildEntry getNode() {
        return node;
    }

    /** The spec to navigate to; entries without one (such as devices) show their section. */
    public NodeSpec getSpec() throws DeviceAccessException {
        return null;
    }

    /** Whether the row is a section's header. */
    public boolean isRoot() {
        return false;
    }

    /** Expands a collapsed row and collapses an expanded one. */
    public void toggle() {
        row.setExpanded(!row.getExpanded());
    }
}
