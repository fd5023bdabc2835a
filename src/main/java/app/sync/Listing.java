package app.sync;

/** A sync element's folder as a ListCommand read it. */
public class Listing {
    private final DirectoryNode root;

    Listing(DirectoryNode root) {
        this.root = root;
    }
}
