package app.sync;

/**
 * The settings of shared items, by the item's key, kept in the program's state.
 */
class ShareSettings {
    private static final String PREFIX = "share.";

    void put(String key, String value) {
        AppContext.getStore().put(PREFIX + key, value);
    }

    void remove(String key) {
        AppContext.getStore().remove(PREFIX + key);
    }
}
