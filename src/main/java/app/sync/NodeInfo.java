package app.sync;

/**
 * What changed about a node of the session.
 */
public class NodeInfo {
}
