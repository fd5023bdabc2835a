package app.sync;

/**
 * A delegated match whose rights follow its own admin flag.
 */
public interface AdminPathMatch extends PathMatch {
    boolean isAdmin();
}
