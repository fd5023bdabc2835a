package app.sync;

import java.util.List;

/**
 * A group holding a fixed array of entries, optionally under a label.
 */
public class NodeWrapper extends NodeItem {
    private final ChildEntry[] entries;
    private final String label;
    private final boolean expanded;

    public NodeWrapper(ChildEntry[] entries) {
        this.entries = entries;
        this.label = null;
        this.expanded = true;
    }

    /**
     * @param expanded whether the group is shown opened
     */
    public NodeWrapper(String label, List entries, boolean expanded) {
        this.entries = (ChildEntry[]) entries.toArray(new ChildEntry[entries.size()]);
        this.label = label;
        this.expanded = expanded;
    }

    public ChildEntry[] getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
