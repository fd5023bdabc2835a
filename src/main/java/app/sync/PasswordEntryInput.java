/*
 * Carries a password prompt's title and text to the dialog and takes back the typed answer through
 * setPassword.
 */
package app.sync;

import org.eclipse.swt.widgets.Control;

/**
 * The answer of a password prompt opened over a control, starting from an initial password.
 */
class PasswordEntryInput implements PasswordInput
{
    final Control owner;

    private final String title;

    private final String text;

    private String password;

    PasswordEntryInput(Control owner, String title, String text, String password)
    {
        this.owner = owner;
        this.title = title;
        this.text = text;
        // Starts as the given password; PasswordPromptDialog replaces it only on OK, so after
        // Cancel getPassword still returns this value.
        this.password = password;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getText()
    {
        return text;
    }

    @Override
    public String getPassword()
    {
        return password;
    }

    @Override
    public void setPassword(String password)
    {
        this.password = password;
    }
}
