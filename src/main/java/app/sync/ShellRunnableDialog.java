/*
 * Runnable dialog that runs the optional follow-up action after its task succeeds. A null action
 * makes success do nothing extra.
 */
package app.sync;

import org.eclipse.swt.widgets.Shell;

class ShellRunnableDialog extends RunnableDialog {

    final ShareDialog owner;
    private final Runnable action;

    ShellRunnableDialog(ShareDialog topLevel, Shell parentShell, ActionModel model, Runnable action) {
        super(parentShell, model);
        owner = topLevel;
        this.action = action;
    }

    @Override
    protected void onSuccess() {
        if (action != null) {
            action.run();
        }
    }
}
