package app.sync;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * The share of the items selected in the file list: their export to local folders (ExportTask),
 * whose window lists each item with a check box (exported or not) and the folder it goes to.
 */
class ShareDialog {
    final ExportTask export;

    ShareDialog(Shell parent, List storedItems) {
        export = new ExportTask(this, parent, new ExportModel(storedItems, System.getProperty("user.home")), storedItems);
    }

    /** Keeps each item's folder in its share settings and opens the export of the items. */
    void open() {
        ShareSettings settings = Application.getApp().getSettingsManager().getShareSettings();
        for (ExportEntry entry : ((ExportModel) export.getModel()).getEntries()) {
            settings.put(entry.getStoredItem().getKey(), entry.getPath());
        }
        export.open();
    }
}
