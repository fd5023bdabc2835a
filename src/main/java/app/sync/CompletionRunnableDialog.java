/*
 * Runnable dialog that runs the optional follow-up action after its task succeeds. With a null
 * action, success does nothing extra.
 */
package app.sync;

import org.eclipse.swt.widgets.Shell;

class CompletionRunnableDialog extends RunnableDialog {

    final ShareDialog owner;
    private final Runnable action;

    CompletionRunnableDialog(ShareDialog owner, Shell parentShell, ActionModel model, Runnable action) {
        super(parentShell, model);
        this.owner = owner;
        this.action = action;
    }

    @Override
    protected void onSuccess() {
        if (action != null) {
            action.run();
        }
    }
}
