/*
 * Builds an editor for one FilterConfig in a two-column grid and keeps the widgets and the config
 * in step. refreshView reads the config into the text, the check box and the summary, while the
 * check box writes its state back into the config on each toggle. The text's modify listeners and
 * the Edit button's listener are each given this page to work on.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The filters of a synced or backed-up folder: the patterns of the items left out, whether they
 * apply, the number of items left out by hand, and "Edit..." for the folder tree (FolderTreeDialog).
 */
class ShareSettingsPage {
    final Shell shell;
    final Composite parent;
    final FilterConfig settings;
    final Text pathText;
    final Button enableCheck;
    private final Label summary;

    ShareSettingsPage(Composite parent, FilterConfig settings) {
        this.parent = parent;
        this.shell = parent.getShell();
        this.settings = settings;
        parent.setLayout(new GridLayout(2, false));
        WidgetFactory.createLabel(parent, Messages.getString("ShareSettingsPage.patterns"), 1, 2, true);
        pathText = WidgetFactory.createText(parent, SWT.BORDER);
        pathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        enableCheck = WidgetFactory.createButton(parent, SWT.CHECK);
        enableCheck.setText(Messages.getString("ShareSettingsPage.enable"));
        enableCheck.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // Each toggle goes straight into the config; there is no separate apply step.
        enableCheck.addListener(SWT.Selection, e -> settings.setActive(enableCheck.getSelection()));
        summary = WidgetFactory.createLabel(parent, SWT.NONE);
        summary.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button edit = WidgetFactory.createButton(parent, SWT.PUSH);
        edit.setText(Messages.getString("ShareSettingsPage.edit"));
        edit.addSelectionListener(new OpenDialogListener(this));
        // Fills the widgets before the modify listeners are added, so this first setText does not
        // fire them.
        refreshView();
        pathText.addModifyListener(new PathTextListener(this));
        pathText.addModifyListener(new TextEnableListener(this));
    }

    /** Shows the settings: their patterns, whether they apply, the items left out by hand. */
    void refreshView() {
        // Returns early once the widgets are disposed, so a refresh that arrives after the window
        // closes touches nothing.
        if (pathText.isDisposed()) {
            return;
        }
        pathText.setText(settings.buildPatternText());
        // The box is ticked when at least one pattern is active. For patterns [inactive, active]
        // the OR gives true, and with no patterns the box stays unticked.
        boolean active = false;
        for (Object pattern : settings.getPatterns()) {
            active |= ((PatternFilter) pattern).isActive();
        }
        enableCheck.setSelection(active);
        summary.setText(Messages.getString("ShareSettingsPage.excluded", settings.toConfig().getSecondList().size()));
    }
}
