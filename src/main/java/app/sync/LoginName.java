package app.sync;

/** The name an account logs in with: an e-mail address. */
public class LoginName {
    private final String name;

    public LoginName(String name) throws FilterException {
        if (!OwnerValidator.isValidEmail(name)) {
            throw new FilterException("not a login name: " + name);
        }
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
