package app.sync;

/**
 * One item of an export: whether it is exported, and the local folder it goes to.
 */
class ExportEntry {
    private final StoredItem storedItem;
    private boolean selected = true;
    private String path;

    ExportEntry(StoredItem storedItem, String path) {
        this.storedItem = storedItem;
        this.path = path;
    }

    StoredItem getStoredItem() {
        return storedItem;
    }

    boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    String getPath() {
        return path;
    }

    void setPath(String path) {
        this.path = path;
    }
}
