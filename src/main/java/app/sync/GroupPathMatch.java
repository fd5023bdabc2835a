package app.sync;

/**
 * A delegated match whose rights follow its group's admin flag.
 */
public interface GroupPathMatch extends PathMatch {
    Group getGroup();

    interface Group {
        boolean isAdmin();
    }
}
