package app.sync;

/** A client-side element of a node of a user's tree, made for a request by an ElementProvider. */
public interface Element {
}
