package app.sync;

/**
 * Tree that represents a clean (safe) path in a backup set.
 */
public class SafeTree extends DirtyTree {
    public SafeTree(String path) {
        super(new TreeNode(normalize(path)));
    }

    @Override
    public void addPath(String path) {
        // Only the last element is marked. Intermediate nodes stay unmarked, so the ancestors of
        // an added path do not count.
        insertPath(path, root);
    }

    private void insertPath(String path, TreeNode node) {
        String[] pieces = splitPath(path);
        TreeNode child = node.getOrCreateChild(normalize(pieces[0]));

        // Insert rest of path under child.
        if (pieces[1] != null)
            insertPath(pieces[1], child);
        else {
            // This is the last node of the path, mark this as a path node.
            child.setMarked(true);
        }
    }

    @Override
    public boolean containsPath(String path) {
        TreeNode node = findNode(path);
        return node != null && node.isMarked();
    }

    @Override
    public void removePath(String path, boolean removeChildren) {
        removeNode(path, root, removeChildren);
    }

    /**
     * If the path is not in the tree, the walk stops at the first missing child.
     */
    private void removeNode(String path, TreeNode node, boolean removeChildren) {
        // Break apart path into two pieces, first section and the rest.
        String[] pieces = splitPath(path);

        TreeNode child = node.getChild(normalize(pieces[0]));
        if (child == null)
            return;

        // Intermediate children are pruned only if the recursion left them unused.
        if (pieces[1] != null) {
            removeNode(pieces[1], child, removeChildren);

            // Remove the child once it is no longer used.
            if (child.isUnused())
                node.removeChild(child);
        } else {
            // This is the last node of the path. Reset its marked status to indicate that it's no
            // longer a path element.
            child.setMarked(false);
            if (removeChildren) {
                // Remove the child only if it is no longer used.
                if (child.isUnused())
                    node.removeChild(child);

            } else {
                // Remove the child with its whole subtree.
                node.removeChild(child);
            }
        }
    }
}
