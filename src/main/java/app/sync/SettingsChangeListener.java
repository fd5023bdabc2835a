/*
 * Setting field that reacts to a new value: the configured expected value turns NAS support off,
 * and any other value runs a pending action.
 */
package app.sync;

import java.util.ArrayList;

class SettingsChangeListener extends SettingField {
    final SettingsPage owner;

    private final String expectedValue;

    private final PendingAction action;

    SettingsChangeListener(SettingsPage owner, String labelKey,
        boolean caseSensitive, boolean boolConverter, String existingDefault,
        String expectedValue, PendingAction action)
    {
        super(labelKey, caseSensitive, boolConverter, existingDefault);
        this.owner = owner;
        this.expectedValue = expectedValue;
        this.action = action;
    }

    @Override
    public void valueChanged(String newValue) {
        // expectedValue must be non-null; a null newValue falls to the else branch.
        if (expectedValue.equals(newValue)) {
            AppConfig.getInstance().getSettings().getNasSettings().setEnabled(false);
            // Saves right after disabling, then refreshes every workbench viewer so that each one
            // redraws with NAS support off.
            AppConfig.getInstance().getSettings().save();
            for (Workbench workbench : (ArrayList<Workbench>) ServiceLocator.getDialogs().getWorkbenches())
                workbench.getViewer().refresh();
        }
        else {
            ActionRunner runner =
                new ActionRunner(ServiceLocator.getClient(), action);
            runner.start();
        }
    }
}
