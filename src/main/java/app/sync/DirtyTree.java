package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The modified paths below a backup folder, relative and '/'-separated. A path counts as
 * modified when it or a path below it was added.
 */
public class DirtyTree {
    protected final TreeNode root;

    public DirtyTree(String basePath) {
        this(new TreeNode(normalize(basePath)));
    }

    protected DirtyTree(TreeNode root) {
        this.root = root;
    }

    protected static String normalize(String path) {
        return path.replace('\\', '/');
    }

    /** The first name of the path and the rest, or null when there is no rest. */
    protected static String[] splitPath(String path) {
        int slash = path.indexOf(BackupConstants.SUFFIX);
        return slash < 0 ? new String[] { path, null }
                : new String[] { path.substring(0, slash), path.substring(slash + BackupConstants.SUFFIX.length()) };
    }

    protected TreeNode findNode(String path) {
        TreeNode node = root;
        for (String rest = path; node != null && rest != null;) {
            String[] pieces = splitPath(rest);
            node = node.getChild(normalize(pieces[0]));
            rest = pieces[1];
        }
        return node;
    }

    public void addPath(String path) {
        TreeNode node = root;
        for (String rest = path; rest != null;) {
            String[] pieces = splitPath(rest);
            node = node.getOrCreateChild(normalize(pieces[0]));
            rest = pieces[1];
        }
        node.setMarked(true);
    }

    public boolean containsPath(String path) {
        return findNode(path) != null;
    }

    /**
     * removeChildren false drops the path with all below it; true only unmarks it, so it stays
     * while paths below it do. Names left unused on the way are dropped.
     */
    public void removePath(String path, boolean removeChildren) {
        removeNode(path, root, removeChildren);
    }

    private void removeNode(String path, TreeNode node, boolean removeChildren) {
        String[] pieces = splitPath(path);
        TreeNode child = node.getChild(normalize(pieces[0]));
        if (child == null) {
            return;
        }
        if (pieces[1] != null) {
            removeNode(pieces[1], child, removeChildren);
        } else if (removeChildren) {
            child.setMarked(false);
        } else {
            node.removeChild(child);
            return;
        }
        if (child.isUnused()) {
            node.removeChild(child);
        }
    }

    /** The names right below the path. */
    public List children(String path) {
        TreeNode node = "".equals(path) ? root : findNode(path);
        List names = new ArrayList();
        if (node != null) {
            for (TreeNode child : node.getChildren()) {
                names.add(child.getName());
            }
        }
        return names;
    }

    public int childCount(String path) {
        return children(path).size();
    }

    /** How many added paths are the path or below it. */
    public int pathCount(String path) {
        TreeNode node = "".equals(path) ? root : findNode(path);
        return node == null ? 0 : count(node);
    }

    private static int count(TreeNode node) {
        int count = node.isMarked() ? 1 : 0;
        for (TreeNode child : node.getChildren()) {
            count += count(child);
        }
        return count;
    }

    public boolean isEmpty() {
        return root.getChildren().isEmpty();
    }
}
