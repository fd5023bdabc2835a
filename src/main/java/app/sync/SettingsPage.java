/*
 * Builds the page's fields once, in the constructor, and lays them out in a two-column grid each
 * time open is called, so every dialog opened from one page shows the same field objects. The one
 * field added starts from the current network storage enabled flag. Its callback turns that flag
 * on and saves the settings, then refreshes the viewer of every open workbench.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The program settings page: "Use network storage devices" turns the devices part off when
 * cleared, and starts turning it on again when set.
 */
class SettingsPage extends DialogContext {
    final List<SettingField> fields = new ArrayList<SettingField>();

    SettingsPage() {
        super(new PageModel(WizardLabels.getOkLabel(), null));
        fields.add(new SettingsChangeListener(this, "SettingsPage.nas", false, true,
                Boolean.toString(AppConfig.getInstance().getSettings().getNasSettings().isEnabled()), "false",
                client -> {
                    AppConfig.getInstance().getSettings().getNasSettings().setEnabled(true);
                    AppConfig.getInstance().getSettings().save();
                    // Posted through asyncExec so the viewers are refreshed on the main display's
                    // UI thread, after the save, whatever thread the callback runs on.
                    ServiceLocator.asyncExec(() -> {
                        for (Object s : ServiceLocator.getDialogs().getWorkbenches()) {
                            ((Workbench) s).getViewer().refresh();
                        }
                    });
                }));
    }

    @Override
    public String getTitle() {
        return Messages.getString("SettingsPage.title");
    }

    /** Opens the page in a dialog over shell. */
    BaseDialog<SettingsPage> open(Shell shell) {
        BaseDialog<SettingsPage> dialog = new BaseDialog<SettingsPage>(shell, this) {
            @Override
            protected void createContents(Composite parent, SettingsPage page) {
                // Two columns let a text field's label and its box share one row.
                parent.setLayout(new GridLayout(2, false));
                for (SettingField field : fields) {
                    field.create(parent);
                }
            }
        };
        dialog.open();
        return dialog;
    }
}
