package app.sync;

/** The session of a user on a tree, who may or may not be its admin. */
public interface AdminSession {
    boolean isAdmin();

    Root getRoot();

    /** The user's node. */
    NodeSpec spec();
}
