package app.sync;

/**
 * What a password prompt asks and what it was answered: the title and text shown, then the
 * password typed, or null when the prompt was cancelled.
 */
public interface PasswordInput
{
    String getTitle();

    String getText();

    String getPassword();

    void setPassword(String password);
}
