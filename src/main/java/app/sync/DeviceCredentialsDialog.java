/*
 * Asks for a user name and password for a device and saves them through the CredentialsModel. The
 * form is a two-column grid: a description spanning both columns, then a label and text field for
 * the user and for the password. run reads both fields, hands them to a CredentialsSaveTask with a
 * 20-second limit, and stores the returned integer for getResult.
 */
package app.sync;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeoutException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DeviceCredentialsDialog extends BaseDialog<CredentialsModel> {
    private Text userNameText;
    private Text passwordText;
    /**
     * Stays -1 until a save returns a value, so callers can tell that nothing was saved.
     */
    private int result = -1;

    public DeviceCredentialsDialog(Shell parent, CredentialsModel model) {
        super(parent, model);
    }

    @Override
    protected Shell createShell(Shell parent, CredentialsModel model, int style) {
        Shell shell = super.createShell(parent, model, style);
        shell.setMinimumSize(400, 140);
        return shell;
    }

    @Override
    protected void createContent(Composite parent, CredentialsModel model) {
        GridLayout layout = new GridLayout(2, false);
        layout.marginBottom = 20;
        parent.setLayout(layout);
        Label descriptionLabel = WidgetFactory.createDescription(parent, model.getDescription());
        // Spans both grid columns, so the description sits above the label and field pairs.
        descriptionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));
        Label userLabel = WidgetFactory.createLabel(parent, Messages.getString("DeviceCredentialsDialog.userlabel"), 1, 1, false);
        GridData userLabelData = (GridData)userLabel.getLayoutData();
        // The label and the field (see the indent below) both get a 10-pixel indent, which keeps
        // the user row aligned and spaced from the description.
        userLabelData.verticalIndent = 10;
        userNameText = WidgetFactory.createText(parent, SWT.BORDER);
        GridData userTextData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        userTextData.verticalIndent = 10;
        userNameText.setLayoutData(userTextData);
        // Pre-fills the field only when the model already knows a user name; with null the field
        // stays empty.
        String userName = getModel().getUserName();
        if (userName != null) {
            userNameText.setText(userName);
        }

        WidgetFactory.createLabel(parent, Messages.getString("DeviceCredentialsDialog.passwordlabel"), 1, 1, false);
        passwordText = WidgetFactory.createText(parent, SWT.BORDER);
        GridData passwordTextData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        passwordText.setLayoutData(passwordTextData);
        // Masks the typed password with asterisks.
        passwordText.setEchoChar('*');
    }

    @Override
    protected void onCreated() {
        // a prefilled user name lets the user start with the password
        if (userNameText.getText().length() > 0) {
            passwordText.forceFocus();
        }

    }

    @Override
    protected void run() throws InterruptedException, ApplicationException {
        // The fields are read here, so the task receives plain strings and never touches the
        // widgets.
        String userName = userNameText.getText();
        String password = passwordText.getText();
        CredentialsSaveTask task = new CredentialsSaveTask(this, userName, password);

        try {
            // The task's Integer is stored in result only when runTask returns normally; on any
            // exception result keeps its previous value.
            result = (Integer)runTask(task, 20000L, Messages.getString("DeviceCredentialsDialog.saving"), false);
        } catch (InvocationTargetException e) {
            // Uses the task's own exception as the cause rather than the reflective wrapper; a
            // timeout below gets the same message.
            throw new ApplicationException(Messages.getString("DeviceCredentialsDialog.error.saving"), e.getTargetException());
        } catch (TimeoutException e) {
            throw new ApplicationException(Messages.getString("DeviceCredentialsDialog.error.saving"), e);
        }
    }

    public int getResult() {
        return result;
    }

}
