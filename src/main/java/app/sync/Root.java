package app.sync;

/** The locked root of a session's tree. */
public interface Root {
    NodeSpec getTreeId();

    /** The tree this root was first made in. */
    NodeSpec getBaseTreeId();

    /** The root node, opened with the user's keys. */
    NodeSpec unlock(Keys keys);
}
