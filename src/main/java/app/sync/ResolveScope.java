package app.sync;

/** Where a resolver looks items up (ItemKind.resolveWith). */
public interface ResolveScope {
}
