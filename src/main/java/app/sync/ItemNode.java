package app.sync;

/**
 * A node of a stored item of a given kind.
 */
public interface ItemNode extends FileNode {
    PathMatch getItem();

    ItemKind getKind();
}
