/*
 * Builds a dialog that puts an error icon and a wrapping message label in a two-column grid, then
 * fills them and the shell title from its ErrorModel. onEnabledChanged refills them and repacks
 * the shell. Constructors given an ApplicationException wrap it in a new ErrorModel, and those
 * without a style pass 0.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows an error: an error icon (a warning icon when the error is not critical) beside its
 * message. style is the shell's style, 0 for the default.
 */
public class ErrorDialog extends BaseDialog<ErrorModel> {
    private Label icon;
    private Label message;

    public ErrorDialog(Shell parent, ErrorModel model) {
        this(parent, model, 0);
    }

    public ErrorDialog(Shell parent, ErrorModel model, int style) {
        super(parent, model, style);
    }

    public ErrorDialog(Shell parent, ApplicationException error) {
        this(parent, new ErrorModel(error), 0);
    }

    public ErrorDialog(Shell parent, ApplicationException error, int style) {
        this(parent, new ErrorModel(error), style);
    }

    @Override
    protected int getStyle() {
        return SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL;
    }

    @Override
    protected void createContents(Composite parent, ErrorModel model) {
        parent.setLayout(new GridLayout(2, false));
        icon = new Label(parent, SWT.NONE);
        icon.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
        message = new Label(parent, SWT.WRAP);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Caps the wrapping label's preferred width at 400 pixels, so a long message wraps onto
        // more lines instead of widening the dialog.
        data.widthHint = 400;
        message.setLayoutData(data);
        // Must run after both labels exist, because showModelError sets their image and text.
        showModelError();
    }

    private void showModelError() {
        icon.setImage(getDisplay().getSystemImage(getModel().getError().isCritical() ? SWT.ICON_ERROR : SWT.ICON_WARNING));
        message.setText(getModel().getText());
        getShell().setText(getModel().getTitle());
    }

    /** Shows the model's error again after update. */
    @Override
    public void onEnabledChanged() {
        showModelError();
        // Resizes the shell to fit the new message, which may have more or fewer lines.
        getShell().pack();
        super.onEnabledChanged();
    }
}
