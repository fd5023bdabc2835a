package app.sync;

/**
 * The sections of the navigation panel, in the order they are shown.
 */
public enum Section {
    NEWS, MY_FILES, FRIENDS, GROUPS, CLOUDBOX, DEVICES;

    /** The section's title in the navigation panel. */
    public String getTitle() {
        return Messages.getString("NavigationPanel.section." + name());
    }
}
