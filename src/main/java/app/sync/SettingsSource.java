package app.sync;

import java.util.ArrayList;

/**
 * The stored filter settings of a folder and their version, as last read from the FilterStore.
 */
public class SettingsSource {
    private final StoredItem item;
    private NameListsRecord settings;
    private RuntimeException error;
    private int versionNumber;

    public SettingsSource(StoredItem item) {
        this.item = item;
        refresh(null);
    }

    /** Reads the settings again; a folder without stored settings has empty lists. */
    public void refresh(Object unused) {
        try {
            NameListsRecord stored = FilterStore.getInstance().find(item);
            settings = stored != null ? stored : new NameListsRecord(new ArrayList(), new ArrayList());
            error = null;
        }
        catch (RuntimeException e) {
            error = e;
        }
        versionNumber = FilterStore.getInstance().getVersion(item);
    }

    public NameListsRecord getSettings() throws SettingsException {
        if (error != null) {
            throw new SettingsException("The filter of " + item.getKey() + " can't be read", error);
        }
        return settings;
    }

    public int getVersionNumber() {
        return versionNumber;
    }
}
