package app.sync;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The share dialog of the items selected in the file list: each item with a check box (exported
 * or not) and the local folder it is exported to; its primary button opens the export
 * (ExportTask).
 */
class ShareDialog extends BaseDialog<ExportModel> {
    private final List storedItems;

    ShareDialog(Shell parent, List storedItems) {
        super(parent, new ExportModel(storedItems, System.getProperty("user.home")));
        this.storedItems = storedItems;
    }

    @Override
    protected void createControls(Composite parent, ExportModel model) {
        parent.setLayout(new GridLayout(2, false));
        for (final ExportEntry entry : model.getEntries()) {
            final Button check = new Button(parent, SWT.CHECK);
            check.setText(((ChildEntry) entry.getStoredItem()).getDisplayName(true));
            check.setSelection(entry.isSelected());
            check.addListener(SWT.Selection, e -> entry.setSelected(check.getSelection()));
            final Text path = new Text(parent, SWT.BORDER);
            path.setText(entry.getPath());
            GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
            data.widthHint = 300;
            path.setLayoutData(data);
            path.addListener(SWT.Modify, e -> entry.setPath(path.getText()));
        }
    }

    @Override
    protected void performFinish() {
        export();
    }

    /** Keeps each item's folder in its share settings and opens the export of the items. */
    ExportTask export() {
        ShareSettings settings = Application.getApp().getSettingsManager().getShareSettings();
        for (ExportEntry entry : getModel().getEntries()) {
            settings.put(entry.getStoredItem().getKey(), entry.getPath());
        }
        ExportTask task = new ExportTask(this, getShell(), getModel(), storedItems);
        task.open();
        return task;
    }
}
