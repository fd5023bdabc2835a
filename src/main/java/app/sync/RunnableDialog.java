package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * A dialog that runs its model's action; subclasses take onSuccess to go on after it.
 */
public class RunnableDialog extends BaseDialog<ActionModel> {

    public RunnableDialog(Shell parent, ActionModel model) {
        super(parent, model);
    }
}
