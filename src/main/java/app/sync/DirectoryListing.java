package app.sync;

import java.util.Collection;

/**
 * One read of a folder's children, for a user: its revision and the specs of the child listings a
 * complete snapshot needs.
 */
public interface DirectoryListing extends DirectoryNode, Source {
    NodeSpec getUserKey();

    int getRevision();

    Collection<NodeSpec> getChildSpecs();
}
