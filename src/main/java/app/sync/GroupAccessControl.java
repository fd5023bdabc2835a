package app.sync;

/** The quota and access side of a group that a change is applied to. */
public abstract class GroupAccessControl {
    /** Loads the group's quota from the server again. */
    public abstract void applyChanges() throws ApplyException;
}
