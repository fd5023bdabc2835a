package app.sync;

/**
 * Details of a node shown in its properties.
 */
public class NodeDetails {
}
