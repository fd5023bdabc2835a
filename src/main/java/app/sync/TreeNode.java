/*
 * Builds a trie of path segments: each node maps child names to nodes in insertion order, and a
 * mark records that a path ends at it.
 */
package app.sync;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A name in a DirtyTree; marked when a path ends at it.
 */
public class TreeNode {
    private final String name;
    private final Map<String, TreeNode> children = new LinkedHashMap<String, TreeNode>();
    private boolean marked;

    public TreeNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public TreeNode getChild(String name) {
        return children.get(name);
    }

    /**
     * A repeated name returns the existing child, so each name appears at most once under a node.
     */
    public TreeNode getOrCreateChild(String name) {
        TreeNode child = children.get(name);
        if (child == null) {
            child = new TreeNode(name);
            children.put(name, child);
        }
        return child;
    }

    /**
     * Removes the entry by the child's name, so the node stored under that name goes even if it is
     * another instance.
     */
    public void removeChild(TreeNode child) {
        children.remove(child.name);
    }

    public Collection<TreeNode> getChildren() {
        return children.values();
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /** Neither a path's end nor on the way to one. */
    public boolean isUnused() {
        return !marked && children.isEmpty();
    }
}
