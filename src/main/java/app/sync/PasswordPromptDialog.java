package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for a password: the input's title and text, a masked field, OK and Cancel. OK stores the
 * typed password in the input; Cancel leaves it unset.
 */
class PasswordPromptDialog extends ModalDialog implements SelectionListener
{
    private final PasswordInput input;

    private final Text passwordText;

    private final Button okButton;

    /** Opened by the prompt runnable, which reads the answer from the input when it has closed. */
    PasswordPromptDialog(Runnable prompt, Shell parent, PasswordInput input)
    {
        super(parent);
        this.input = input;
        final Shell shell = getShell();
        shell.setText(input.getTitle());
        shell.setLayout(new GridLayout(2, false));
        final Label text = new Label(shell, SWT.WRAP);
        text.setText(input.getText());
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        passwordText = new Text(shell, SWT.BORDER | SWT.PASSWORD);
        passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        okButton = new Button(shell, SWT.PUSH);
        okButton.setText(WizardLabels.getOkLabel());
        okButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        okButton.addSelectionListener(this);
        final Button cancelButton = new Button(shell, SWT.PUSH);
        cancelButton.setText(WizardLabels.getCancelLabel());
        cancelButton.addSelectionListener(this);
        shell.setDefaultButton(okButton);
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        if (e.widget == okButton) {
            input.setPassword(passwordText.getText());
        }
        getShell().close();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e)
    {
    }
}
