package app.sync;

/**
 * The session of the logged-in user: the root of the user's tree, or none before login.
 */
public class AccountSession {
    private final NodeSpec root;
    private final NodeTree tree;

    public AccountSession(NodeSpec root) {
        this.root = root;
        this.tree = new NodeTree(root);
    }

    public NodeSpec getRoot() {
        return root;
    }

    public boolean isLoggedIn() {
        return root != null;
    }

    public NodeTree tree() {
        return tree;
    }

    public NodeTree getRegistry() {
        return tree;
    }

    public NodeSpec getRootId() {
        return root;
    }

    public NodeTree getNodeDirectory() {
        return tree;
    }
}
