/*
 * Dialog that sets a new password for the login held in a UserSettings model. It shows a header
 * spanning two columns, then two masked fields. On confirm, the two entries must match before the
 * password is written to the model and saved.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ChangePasswordDialog extends BaseDialog<UserSettings>
{
    private Text passwordField;

    private Text confirmPasswordField;

    public ChangePasswordDialog(Shell shell, UserSettings model)
    {
        super(shell, model);
    }

    @Override
    protected Shell createShell(Shell parent, UserSettings model, int style)
    {
        Shell shell = super.createShell(parent, model, style);
        
        shell.setMinimumSize(400, 280);
        
        return shell;
    }

    @Override
    protected void buildContents(Composite container, UserSettings model)
    {
        // Two columns: a label on the left and a field on the right, with the header spanning
        // both.
        container.setLayout(new GridLayout(2, false));
        
        {
            String username = model.getLogin();
            // The header text comes from a message key that takes the login as its argument.
            String title = Messages.getString("ChangePasswordDialog.header", username);
            
            WidgetFactory.createLabel(container, title, 1, 2, false);
            
            
        }
        
        {
            Label passwordLabel = WidgetFactory.createLabel(container,
                                                            Messages.getString("ChangePasswordDialog.password"),
                                                            1,
                                                            1,
                                                            false);
            GridData passwordGridData = (GridData) passwordLabel.getLayoutData();
            // The label and the field both get a 15-pixel vertical indent, so the password row
            // stays aligned while gaining space below the header.
            passwordGridData.verticalIndent = 15;

            
            passwordField = WidgetFactory.createText(container, SWT.BORDER);
            GridData passwordFieldLayout = new GridData(SWT.FILL, SWT.CENTER, true, false);
            passwordFieldLayout.verticalIndent = 15;
            passwordField.setLayoutData(passwordFieldLayout);
            passwordField.setEchoChar('*');
        }
        
        {
            WidgetFactory.createLabel(container,
                                      Messages.getString("ChangePasswordDialog.retypepassword"),
                                      1,
                                      1,
                                      false);
            
            
            confirmPasswordField = WidgetFactory.createText(container, SWT.BORDER);
            GridData passwordFieldLayout = new GridData(SWT.FILL, SWT.CENTER, true, false);
            confirmPasswordField.setLayoutData(passwordFieldLayout);
            confirmPasswordField.setEchoChar('*');
        }
    }

    @Override
    protected void setResultConfirmed() throws ApplicationException
    {
        // Only exact equality is checked, so two empty fields pass and an empty password is set. A
        // mismatch throws before the model is touched, so nothing is saved.
        if (!passwordField.getText().equals(confirmPasswordField.getText())) {
            throw new ApplicationException(Messages.getString("ChangePasswordDialog.error.notequal"), false);
        }
        // The text is taken from the first field, since both fields are equal at this point.
        getModel().setPassword(passwordField.getText());
        getModel().save();
    }
}
