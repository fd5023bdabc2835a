package app.sync;

/** What a resolver found. */
public interface ResolveResult {
}
