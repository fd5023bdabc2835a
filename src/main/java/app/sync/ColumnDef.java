package app.sync;

/**
 * A column of the file list: its title and width.
 */
class ColumnDef {
    private final String displayName;
    final int width;

    ColumnDef(String displayName, int width) {
        this.displayName = displayName;
        this.width = width;
    }

    String getDisplayName() {
        return displayName;
    }
}
