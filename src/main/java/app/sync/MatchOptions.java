package app.sync;

/** A path matcher's flags and options (PathMatcher.getFlags, getOptions); by default none is set. */
public interface MatchOptions {
    default boolean hasFlag(byte flag) {
        return false;
    }

    default boolean isLocalOnly() {
        return false;
    }
}
