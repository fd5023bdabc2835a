package app.sync;

/**
 * What a context menu is for: the item it was opened on.
 */
public class ContextMenuModel {
    private final NavItem item;

    /**
     * @param source the view the menu was opened in, or null for the navigation panel
     * @param single whether exactly one item is selected
     */
    public ContextMenuModel(Object source, boolean single, NavItem item) {
        this.item = item;
    }

    /** The selection the menu's actions work on. */
    public Selection getSelection() {
        ChildEntry node = item.getNode();
        return new Selection(node, node == null ? null : node.getParent());
    }
}
