package app.sync;

/**
 * The ids of the window's actions; an action's label is the text "Action.&lt;id&gt;".
 */
public class ActionIds {
    public static final String WELCOME = "welcome";
    public static final String CLAIM_DEVICE = "claimDevice";
    public static final String INSPECT_DEVICE = "inspectDevice";
    public static final String NAS_FOLDERS = "nasFolders";
    public static final String OPEN_WEB_INTERFACE = "openWebInterface";

    private ActionIds() {
    }
}
