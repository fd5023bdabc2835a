package app.sync;

/**
 * A top-level kind that holds volumes; paths are shown below it.
 */
public interface ContainerType extends ItemKind {
}
