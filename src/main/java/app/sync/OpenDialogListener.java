/*
 * On selection, opens a FolderTreeDialog on a fresh preview of the page's settings and waits for
 * its result. Only OK with a dirty preview loads the preview's config into the settings and
 * refreshes the page. Cancel, or OK without changes, leaves the settings untouched. Failures are
 * shown in an error dialog.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * An adapter to display a folder tree dialog when a selection event occurs
 */
class OpenDialogListener extends SelectionAdapter {

    final ShareSettingsPage page;

    OpenDialogListener(ShareSettingsPage topLevel) {
        page = topLevel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        try {
            FolderTreeDialog dialog = new FolderTreeDialog(page.shell, page.settings.createPreview());
            dialog.open();
            dialog.awaitResult();
            if (dialog.isOk()) {
                FilterPreview preview = dialog.getModel();
                if (preview.isDirty()) {
                    NameListsRecord config = preview.toConfig();
                    page.settings.load(config);
                    page.refreshView();
                }
            }
        } catch (ApplicationException error) {
            // The error dialog needs a live parent shell, so errors after that shell is disposed
            // are dropped.
            if (!page.parent.getShell().isDisposed()) {
                ErrorDialog errorDialog = new ErrorDialog(page.parent.getShell(), error);
                errorDialog.open();
            }
        }
    }
}
