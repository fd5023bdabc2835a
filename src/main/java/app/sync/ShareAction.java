package app.sync;

/** Sharing one folder: the folder as the sharing dialog opens it. */
public interface ShareAction {
    PathMatcher toPathMatcher();
}
