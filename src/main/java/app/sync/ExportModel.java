/*
 * Holds one ExportEntry per given item, each starting selected with the same target folder, for a
 * dialog with accept and cancel buttons.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the share dialog and where each is exported to.
 */
class ExportModel extends DialogContext {
    private final List<ExportEntry> entries = new ArrayList<ExportEntry>();

    ExportModel(List items, String path) {
        super(new PageModel(WizardLabels.getAcceptLabel(), WizardLabels.getCancelLabel()));
        for (Object item : items) {
            // Every item must be a StoredItem; any other item throws ClassCastException.
            entries.add(new ExportEntry((StoredItem) item, path));
        }
    }

    @Override
    public String getTitle() {
        return Messages.getString("ShareDialog.title");
    }

    List<ExportEntry> getEntries() {
        return entries;
    }
}
