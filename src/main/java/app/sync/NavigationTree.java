package app.sync;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The tree of the navigation panel: a header row per section and the section's entries below
 * it (for DEVICES, the devices grouped as DevicesContext lists them, a set-up device with its
 * shares). A rebuild keeps the
 * selected row and the collapsed sections; the section selected when the program last ran is
 * restored at start.
 */
public class NavigationTree {
    private final NavigationPanel panel;
    private final Tree tree;
    private final Map<Section, Boolean> expanded = new EnumMap<Section, Boolean>(Section.class);
    private Section boundSection;
    private Object selectedKey;
    /** Builds the tree again when a set-up device's shares change. */
    private final NodeListener sharesListener;

    public NavigationTree(NavigationPanel panel, PanelHost host, UserSession session) {
        this.panel = panel;
        this.tree = new Tree(panel, SWT.SINGLE | SWT.FULL_SELECTION);
        sharesListener = (node, type, arg) -> ServiceLocator.runOnUi(tree, new NavigationRefreshTask(panel));
    }

    public Tree getTreeWidget() {
        return tree;
    }

    /**
     * Binds the tree to the window's state and its selected section (the navigator has read the
     * saved one from that state), which restoreSelection selects.
     */
    public void bind(AppStore state, Section selected) throws DeviceAccessException {
        this.boundSection = selected;
    }

    public boolean hasSection(Section section) {
        return findSection(section) != null;
    }

    private TreeItem findSection(Section section) {
        for (TreeItem row : tree.getItems()) {
            if (((NavItem) row.getData()).getSection() == section) {
                return row;
            }
        }
        return null;
    }

    /** Adds section's header row, in the sections' order, with its entries. */
    public void addSection(Section section) {
        int index = 0;
        while (index < tree.getItemCount()
                && ((NavItem) tree.getItem(index).getData()).getSection().ordinal() < section.ordinal()) {
            index++;
        }
        TreeItem header = row(new TreeItem(tree, SWT.NONE, index), new SectionItem(section), section.getTitle());
        select(header, section);
        List<TreeItem> opened = new ArrayList<TreeItem>();
        if (section == Section.DEVICES) {
            for (NodeItem group : DevicesContext.getInstance().listChildren(true)) {
                NodeWrapper wrapper = (NodeWrapper) group;
                TreeItem groupRow = row(new TreeItem(header, SWT.NONE), new NavItem(section, null), wrapper.getLabel());
                for (ChildEntry entry : wrapper.getEntries()) {
                    TreeItem deviceRow = row(new TreeItem(groupRow, SWT.NONE), new NavItem(section, entry),
                            ((NasDevice) entry).getLabel());
                    deviceRow.setImage(panel.resources.getImage());
                    select(deviceRow, entry);
                    if (((NasDevice) entry).isConnected()) {
                        // A set-up device shows its shares, once they are read.
                        ((NasDevice) entry).addChangeListener(sharesListener);
                        for (OwnerNode share : ((NasDevice) entry).getChildren(true)) {
                            select(row(new TreeItem(deviceRow, SWT.NONE), new NavItem(section, share),
                                    share.getDisplayName(true)), share);
                        }
                        opened.add(deviceRow);
                    }
                }
                if (wrapper.isExpanded()) {
                    opened.add(0, groupRow);
                }
            }
        }
        if (section == Section.GROUPS) {
            try {
                for (NodeSpec spec : AppContext.getGroupService().getNodeSpecs()) {
                    GroupNode group = AppContext.getGroupService().locate(spec);
                    row(new TreeItem(header, SWT.NONE), new GroupItem(group), group.toString());
                }
            } catch (DeviceAccessException e) {
                // no user logged in: no groups
            }
        }
        // A row opens only below an open row, so the header opens first, then the groups.
        header.setExpanded(!Boolean.FALSE.equals(expanded.get(section)));
        for (TreeItem open : opened) {
            open.setExpanded(true);
        }
    }

    private static TreeItem row(TreeItem row, NavItem item, String text) {
        item.row = row;
        row.setData(item);
        row.setText(text);
        return row;
    }

    private void select(TreeItem row, Object key) {
        if (key.equals(selectedKey)) {
            tree.setSelection(row);
        }
    }

    /** Removes every row; the rows added next get back the selection. */
    public void reset() {
        for (TreeItem header : tree.getItems()) {
            expanded.put(((NavItem) header.getData()).getSection(), header.getExpanded());
        }
        TreeItem[] selection = tree.getSelection();
        if (selection.length > 0) {
            NavItem item = (NavItem) selection[0].getData();
            selectedKey = item.isRoot() ? item.getSection() : item.getNode();
        }
        tree.removeAll();
    }

    /** Shows every section opened. */
    public void initialize() {
        for (TreeItem header : tree.getItems()) {
            header.setExpanded(true);
        }
    }

    /** Selects the section that was selected when the program last ran. */
    public void restoreSelection() {
        TreeItem header = boundSection == null ? null : findSection(boundSection);
        if (header != null) {
            tree.setSelection(header);
        }
    }

    /** Selects the entry at the top of path within section. */
    public void updateSection(Stack path, Section section) {
        TreeItem header = findSection(section);
        if (header == null || path.isEmpty()) {
            return;
        }
        Object entry = path.peek();
        for (TreeItem group : header.getItems()) {
            for (TreeItem row : group.getItems()) {
                if (entry.equals(((NavItem) row.getData()).getNode())) {
                    tree.setSelection(row);
                }
            }
        }
    }

    /** Shows the entries' current names and states. */
    public void refreshItems() {
        for (TreeItem header : tree.getItems()) {
            for (TreeItem group : header.getItems()) {
                for (TreeItem row : group.getItems()) {
                    ChildEntry node = ((NavItem) row.getData()).getNode();
                    if (node instanceof NasDevice) {
                        row.setText(((NasDevice) node).getLabel());
                    }
                }
            }
        }
        tree.redraw();
    }
}
