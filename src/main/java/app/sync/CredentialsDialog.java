/*
 * Lays out a two-column form: a description across both columns, then a label and a text field for
 * the user name and for the password. performAction reads the two fields that createContent made,
 * so the content must be built before the action runs.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the user name and password stored for a device. Where the credentials are editable, Save
 * stores the changed values through the model; otherwise the fields are read-only.
 */
public class CredentialsDialog extends BaseDialog<DeviceCredentials>
{
    private Text userText;

    private Text passwordText;

    public CredentialsDialog(Shell parent, DeviceCredentials model)
    {
        super(parent, model);
    }

    @Override
    protected void createContent(Composite parent, DeviceCredentials model)
    {
        parent.setLayout(new GridLayout(2, false));
        // Spans both columns and grabs the spare width, so the description sits above the two
        // rows.
        WidgetFactory.createDescription(parent, model.getDescription())
                .setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // A model that isn't editable gets read-only fields; both fields share this style.
        final int style = SWT.BORDER | (model.isEditable() ? 0 : SWT.READ_ONLY);
        WidgetFactory.createLabel(parent, Messages.getString("DeviceCredentialsDialog.userlabel"), 1, 1, false);
        userText = WidgetFactory.createText(parent, style);
        userText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        userText.setText(model.getUser());
        WidgetFactory.createLabel(parent, Messages.getString("DeviceCredentialsDialog.passwordlabel"), 1, 1, false);
        passwordText = WidgetFactory.createText(parent, style);
        passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        passwordText.setText(model.getPassword());
    }

    @Override
    protected void performAction() throws ApplicationException
    {
        // The model is written only when it is editable, whatever the fields now hold.
        if (getModel().isEditable()) {
            getModel().set(userText.getText(), passwordText.getText());
        }
    }
}
