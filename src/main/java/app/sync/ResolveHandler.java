package app.sync;

/** Told of each item a resolver finds (ItemKind.resolveWith). */
public interface ResolveHandler {
}
