/*
 * Builds the account step of the device wizard: two radio buttons choose between logging in and
 * creating an account, and a two-column form holds the fields of both modes. A mode switch hides
 * the other mode's fields and clears all of them, and each field reports its edits through its own
 * modify listener. Refresh shows the model's error message and then asks the dialog to update its
 * buttons, so the page follows the CreateAccountPage model rather than keeping state of its own.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page 6 of the device wizard (CreateAccountPage): log in with an account (local mode) or create
 * one (remote mode). Each field goes to the model as it is typed, and Next follows the model.
 */
public class CertificatePage extends DevicePage implements Refreshable {
    private final DeviceSettingsDialog dialog;
    private final Composite form;
    /**
     * These are the labels and texts shown only in login mode; the next list holds those shown
     * only in create mode.
     */
    private final List loginControls = new ArrayList();
    private final List createControls = new ArrayList();
    private final Label errorLabel;
    Button localModeButton;
    Button remoteModeButton;
    Text usernameText;
    Text addressText;
    Text emailText;
    Text passwordText;
    Text confirmPasswordText;
    Text descriptionText;

    public CertificatePage(Composite parent, CreateAccountPage page, DeviceSettingsDialog dialog) {
        super(parent, page);
        this.dialog = dialog;
        localModeButton = new Button(parent, SWT.RADIO);
        localModeButton.setText(Messages.getString("CertificatePage.login"));
        // Both radio buttons take their selection from the model, so the page opens in the model's
        // mode.
        localModeButton.setSelection(!page.isNewAccount());
        localModeButton.addSelectionListener(new LocalModeSelectionListener(this));
        remoteModeButton = new Button(parent, SWT.RADIO);
        remoteModeButton.setText(Messages.getString("CertificatePage.create"));
        remoteModeButton.setSelection(page.isNewAccount());
        remoteModeButton.addSelectionListener(new RemoteModeSelectionListener(this));
        form = new Composite(parent, SWT.NONE);
        form.setLayout(new GridLayout(2, false));
        form.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        usernameText = addField("CertificatePage.username", SWT.BORDER, loginControls);
        usernameText.addModifyListener(new UsernameModifyListener(this));
        addressText = addField("CertificatePage.address", SWT.BORDER, createControls);
        addressText.addModifyListener(new AddressModifyListener(this));
        emailText = addField("CertificatePage.email", SWT.BORDER, createControls);
        emailText.addModifyListener(new EmailModifyListener(this));
        // The password field joins neither group, so it stays visible in both modes.
        passwordText = addField("CertificatePage.password", SWT.BORDER | SWT.PASSWORD, null);
        passwordText.addModifyListener(new PasswordModifyListener(this));
        confirmPasswordText = addField("CertificatePage.confirmPassword", SWT.BORDER | SWT.PASSWORD, createControls);
        confirmPasswordText.addModifyListener(new ConfirmPasswordModifyListener(this));
        descriptionText = addField("CertificatePage.description", SWT.BORDER, createControls);
        descriptionText.addModifyListener(new DescriptionModifyListener(this));
        errorLabel = new Label(parent, SWT.WRAP);
        errorLabel.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
        errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // Runs last, once every widget exists, because refreshModeState touches all the fields,
        // the form and the dialog.
        page.setPageControl(this);
        refreshModeState();
    }

    /**
     * Adds a label and a text as one row of the form. Both go into group, so show toggles them
     * together.
     */
    private Text addField(String labelKey, int style, List group) {
        Label label = WidgetFactory.createLabel(form, Messages.getString(labelKey), 1, 1, false);
        Text text = new Text(form, style);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        if (group != null) {
            group.add(label);
            group.add(text);
        }
        return text;
    }

    public CreateAccountPage getModel() {
        return (CreateAccountPage) getWizardPage();
    }

    /** Shows the fields of the selected mode, empty, as the model starts them. */
    void refreshModeState() {
        boolean create = getModel().isNewAccount();
        show(loginControls, !create);
        show(createControls, create);
        Text[] texts = { usernameText, addressText, emailText, passwordText, confirmPasswordText, descriptionText };
        for (int i = 0; i < texts.length; i++) {
            // setText passes the empty value to each field's modify listener, so the listeners see
            // the cleared fields too.
            texts[i].setText("");
        }
        // The form is laid out again after the exclude flags change, and then the shell is packed
        // to fit only the rows that are now shown.
        form.layout(true);
        dialog.getShell().pack();
        validate();
    }

    private static void show(List controls, boolean visible) {
        for (Iterator i = controls.iterator(); i.hasNext();) {
            Control control = (Control) i.next();
            // Hiding a control alone would keep its cell, so exclude also takes it out of the grid
            // and the remaining rows close up.
            control.setVisible(visible);
            ((GridData) control.getLayoutData()).exclude = !visible;
        }
    }

    /** Follows the model's state on the buttons and the error line. */
    void validate() {
        // Delegates to the dialog, which updates the wizard's buttons from the model.
        dialog.refresh();
    }

    public void refresh() {
        String error = getModel().getErrorMessage();
        // A null error clears the label.
        errorLabel.setText(error == null ? "" : error);
        // The parent is laid out again because the wrapped label's height follows the length of
        // its text.
        errorLabel.getParent().layout(true);
        validate();
    }
}
