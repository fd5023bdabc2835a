/*
 * Supplies the dialog's button bar: Next validates the dialog's input before the base behaviour,
 * Finish calls performFinish, and titles are ignored.
 */
package app.sync;

import org.eclipse.swt.widgets.Composite;

class GroupFormPanel extends DialogButtonBar {
    final CreateGroupDialog dialog;

    GroupFormPanel(final CreateGroupDialog dialog, final Composite parent, final PageModel model) {
        super(parent, model);
        this.dialog = dialog;
    }

    @Override
    public void nextPressed() throws ApplicationException {
        // If validateInput throws, the exception propagates and super.nextPressed does not run.
        dialog.validateInput();
        super.nextPressed();
    }

    @Override
    public void finishPressed() {
        dialog.performFinish();
    }

    @Override
    protected void setTitle(final String title) {
        // dialogue has no title
    }
}
