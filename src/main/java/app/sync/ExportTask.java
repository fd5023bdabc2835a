/*
 * Task dialog that shows each export entry as a check box plus an editable target folder. Every
 * edit is written straight into the entry. The action exports each selected entry into its folder
 * with ExportService.REPLACE. When the dialog is disposed, the share settings for the stored items
 * given to the constructor are removed and saved.
 */
package app.sync;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

class ExportTask extends TaskDialog {

    final ShareDialog owner;
    private final List storedItems;

    ExportTask(ShareDialog owner, Shell parentShell, ExportModel model, List storedItems) {
        super(parentShell, model);
        this.owner = owner;
        this.storedItems = storedItems;
    }

    /** Each item with a check box (exported or not) and the local folder it is exported to. */
    @Override
    protected void createControls(Composite parent, DialogContext model) {
        // Two columns per row: the check box for the item, then its target path field.
        parent.setLayout(new GridLayout(2, false));
        for (final ExportEntry entry : ((ExportModel) model).getEntries()) {
            final Button check = new Button(parent, SWT.CHECK);
            check.setText(((ChildEntry) entry.getStoredItem()).getDisplayName(true));
            check.setSelection(entry.isSelected());
            // The listeners keep the entries current as the user types, so performAction reads the
            // model, not the widgets.
            check.addListener(SWT.Selection, e -> entry.setSelected(check.getSelection()));
            final Text path = new Text(parent, SWT.BORDER);
            path.setText(entry.getPath());
            GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
            data.widthHint = 300;
            path.setLayoutData(data);
            path.addListener(SWT.Modify, e -> entry.setPath(path.getText()));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void performAction() throws ApplicationException {
        try {
            for (Iterator it = ((ExportModel) getModel()).getEntries().iterator(); it.hasNext(); ) {
                ExportEntry entry = (ExportEntry)it.next();
                if (entry.isSelected()) {
                    // The result of mkdirs is not checked. An existing folder still passes
                    // exists(), while a folder that could not be created makes the entry be
                    // skipped without an error.
                    File target = new File(entry.getPath());
                    target.mkdirs();
                    if (target.exists()) {
                        StoredItem item = entry.getStoredItem();
                        try {
                            ExportService.getInstance().export(item, target, ExportService.REPLACE);
                        } catch (StorageException error) {
                            // A storage failure aborts the loop, so entries after the failing one
                            // are not exported.
                            throw new ApplicationException(error);
                        }
                    }
                }
            }
        } catch (ExportException e) {
            throw new ApplicationException(e);
        } catch (InterruptedException e) {
            // An interrupt restores the flag and returns normally, skipping the remaining entries.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
        // Settings are saved before the superclass handles the dispose.
        saveEntries();
        super.widgetDisposed(event);
    }

    @SuppressWarnings("unchecked")
    private void saveEntries() {
        ShareSettings shareSettings = Application.getApp().getSettingsManager().getShareSettings();
        // Removes the key of every stored item in the constructor list, whether or not it was
        // selected or exported.
        for (Iterator it = storedItems.iterator(); it.hasNext(); ) {
            StoredItem storedItem = (StoredItem) it.next();
            shareSettings.remove(storedItem.getKey());
        }
        Application.getApp().getSettingsManager().save();
    }
}
