/*
 * Shows a page's message above a text field filled with the page settings' password. On OK the
 * trimmed text is written back to the settings, and a blank entry is refused.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** The password window of a group link: its message and the password; OK keeps the password. */
public class GroupPasswordDialog extends BaseDialog<MessagePage> {
    private Text passwordText;

    public GroupPasswordDialog(Shell parent, MessagePage page) {
        super(parent, page);
    }

    @Override
    protected void createContents(Composite parent, MessagePage page) {
        parent.setLayout(new GridLayout(1, false));
        WidgetFactory.createLabel(parent, SWT.WRAP).setText(page.getMessage());
        passwordText = WidgetFactory.createText(parent, SWT.BORDER);
        passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        passwordText.setText(page.getSettings().getPassword());
    }

    @Override
    protected void onSuccess() throws ApplicationException {
        // A blank or spaces-only entry raises the page's own message as the error and leaves the
        // settings unchanged.
        if (passwordText.getText().trim().isEmpty()) {
            throw new ApplicationException(getModel().getMessage(), false);
        }
        getModel().getSettings().setPassword(passwordText.getText().trim());
    }
}
