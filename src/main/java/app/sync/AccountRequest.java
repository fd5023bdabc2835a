package app.sync;

/** What a new account is made of: its login, e-mail, root node and cipher. */
public class AccountRequest {
    private final LoginName loginName;
    private final EmailAddress email;
    private final NodeSpec root;
    private final byte cipherId;

    public AccountRequest(LoginName loginName, EmailAddress email, NodeSpec root, byte cipherId) {
        this.loginName = loginName;
        this.email = email;
        this.root = root;
        this.cipherId = cipherId;
    }

    public LoginName getLoginName() {
        return loginName;
    }

    public EmailAddress getEmail() {
        return email;
    }

    public NodeSpec getRoot() {
        return root;
    }
}
