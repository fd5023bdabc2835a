/*
 * Dialog showing one user from an EditUserFacade: a read-only login, a masked password with
 * buttons to reveal it or generate a new one, a read-only online login with name proposals, and
 * the e-mail as a mailto link. Confirm calls save on the facade, and cancel calls reset.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EditUserDialog extends BaseDialog<EditUserFacade>
{
    private Text usernameField;
    private Text loginField;

    public EditUserDialog(Shell shell, EditUserFacade model)
    {
        super(shell, model);
    }

    @Override
    protected Shell createShell(Shell parent, EditUserFacade model, int style)
    {
        Shell shell = super.createShell(parent, model, style);
        
        shell.setMinimumSize(400, 280);
        
        
        return shell;
    }

    @Override
    protected void buildContents(Composite container, EditUserFacade model)
    {
        // Three columns: label, field and a third cell. Every row fills the third cell with a
        // spacer, the button strip or an empty cell, so the rows stay in step.
        container.setLayout(new GridLayout(3, false));

        {
            WidgetFactory.createLabel(container, Messages.getString("EditSimpleUserDialog.username"), 1, 1, false);
            usernameField = WidgetFactory.createText(container, SWT.BORDER);
            GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
            // Each field row uses the same 20-pixel height hint so the rows line up.
            data.heightHint = 20;
            usernameField.setLayoutData(data);
            usernameField.setText(getModel().getLogin());
            usernameField.setEditable(false);
            
            WidgetFactory.addSpacer(container);
        }

        {
            WidgetFactory.createLabel(container, Messages.getString("EditSimpleUserDialog.password"), 1, 1, false);
            Text passwordField = WidgetFactory.createText(container, SWT.BORDER);
            GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
            data.heightHint = 20;
            passwordField.setLayoutData(data);
            passwordField.setEditable(false);
            passwordField.setEchoChar('*');
            
            
            // A pending new password wins over the stored one. For example, with stored "a", a
            // null new password shows "a", and a new password "b" shows "b".
            String password = 
                    getModel().getNewPassword() == null
                            ? getModel().getPassword()
                            : getModel().getNewPassword();
                            
            if (password != null) {
                passwordField.setText(password);
            } else {
                // With neither password set, the field shows a fixed six-character text instead of
                // a value.
                passwordField.setText("xxxxxx");
            }
            
            final Composite passwordTab = new Composite(container, SWT.NONE);
            // Zero margin height keeps the two buttons in line with the field in the same row.
            GridLayout compositeLayout = new GridLayout(2, false);
            compositeLayout.marginHeight = 0;
            passwordTab.setLayout(compositeLayout);
            
            {
                Button showPassword = new Button(passwordTab, SWT.NONE);
                showPassword.setLayoutData(new GridData());
                showPassword.setText(Messages.getString("EditSimpleUserDialog.passwordShow"));
                showPassword.addSelectionListener(new RevealPasswordListener(this,
                                                                             passwordField,
                                                                             showPassword));
                
                // Reveal stays disabled when there is no password, since the field then holds only
                // the fixed text.
                if (password == null) {
                    showPassword.setEnabled(false);
                }
            }
            
            {                
                Button changePassword = new Button(passwordTab, SWT.NONE);
                changePassword.setLayoutData(new GridData());
                changePassword.setText(Messages.getString("EditSimpleUserDialog.passwordChange"));
                changePassword.addSelectionListener(new PasswordGenerateListener(this, passwordField));
            }
            
        }
        
        {
            WidgetFactory.createLabel(container, Messages.getString("EditSimpleUserDialog.lanladexLogin"), 1, 1, false);
            loginField = WidgetFactory.createText(container, SWT.BORDER);
            GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
            data.heightHint = 20;
            loginField.setLayoutData(data);
            String onlineLogin = getModel().getOnlineLogin();
            // SWT's setText rejects null, so a missing online login is shown as an empty field.
            loginField.setText(onlineLogin != null ? onlineLogin : "");
            
            // Proposals come from AccountRepository.listNames() and are bound before the field is
            // made read-only.
            new TextProposalBinder(loginField).bindProposals(AccountRepository.listNames());
            
            WidgetFactory.addSpacer(container);
            
            loginField.setEditable(false);
        }

        {
            WidgetFactory.createLabel(container, Messages.getString("EditSimpleUserDialog.email"), 1, 1, false);
            final String mail = getModel().getEmail();

            if (mail != null) {
                final Link link = WidgetFactory.createLink(container, SWT.NONE);
                GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
                data.heightHint = 20;
                link.setLayoutData(data);

                // The listener receives the raw mailto URL. The link text embeds that URL through
                // formatLink and formatMarkup, with the address as the visible text.
                final String url = "mailto:" + mail;
                final String href = Messages.formatLink(LinkType.COMMAND, url);

                link.setText(Messages.formatMarkup(Messages.getString("EditSimpleUserDialog.emailLink",
                                                                      href,
                                                                      mail)));
                link.addSelectionListener(new LinkOpenListener(this, link, url));
            } else {
                // Without an address, an empty cell takes the link's place so that the spacer
                // still lands in the third column.
                WidgetFactory.createPlaceholder(container, SWT.NONE);
            }
            
            WidgetFactory.addSpacer(container);
        }
    }

    @Override
    protected void setResultConfirmed()
    {
        getModel().save();
    }

    @Override
    protected void setResultCancelled()
    {
        getModel().reset();
    }
}
