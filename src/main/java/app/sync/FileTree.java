package app.sync;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The paths under a folder that a scan has reached, each with an attribute. Paths are relative
 * to the folder and '/'-separated; "" is the folder itself.
 */
public class FileTree {
    private final Node root;

    public FileTree(String rootPath) {
        root = new Node(new File(rootPath).getName());
    }

    /** A path of the tree with its attribute and the children reached so far. */
    public static class Node {
        private final String name;
        private final Map<String, Node> children = new LinkedHashMap<String, Node>();
        private Object attribute;

        Node(String name) {
            this.name = name;
        }

        public void setAttribute(Object attribute) {
            this.attribute = attribute;
        }

        /** True while no child of the path has been reached (a file, or a folder not scanned). */
        public boolean isUnchecked() {
            return children.isEmpty();
        }
    }

    /** The node of path, or null; create adds the missing nodes on the way. */
    private Node find(String path, boolean create) {
        Node node = root;
        if (path.isEmpty()) {
            return node;
        }
        for (String name : path.split("/")) {
            Node child = node.children.get(name);
            if (child == null) {
                if (!create) {
                    return null;
                }
                child = new Node(name);
                node.children.put(name, child);
            }
            node = child;
        }
        return node;
    }

    public boolean contains(String path) {
        return find(path, false) != null;
    }

    public Node getNode(String path) {
        return find(path, false);
    }

    public Object getAttribute(String path) {
        Node node = find(path, false);
        return node == null ? null : node.attribute;
    }

    public void setAttribute(String path, Pair attribute) {
        find(path, true).attribute = attribute;
    }

    public String getName(String path) {
        return find(path, false).name;
    }

    public ArrayList getChildNames(String path) {
        Node node = find(path, false);
        return node == null ? new ArrayList() : new ArrayList(node.children.keySet());
    }

    public ArrayList listChildren(String path) {
        return getChildNames(path);
    }

    /** Collapsing a path forgets its children until a scan reaches them again. */
    public void setExpanded(String path, boolean expanded) {
        if (!expanded && contains(path)) {
            find(path, false).children.clear();
        }
    }
}
