package app.sync;

import java.util.ArrayList;

/** A quota: the roles it applies to. */
public class Quota {
    protected final ArrayList roles = new ArrayList();

    public ArrayList getRoleList() {
        return roles;
    }
}
