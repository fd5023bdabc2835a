package app.sync;

/** Logs a user in at the account server and starts the user's session. */
public class AccountService {

    public void login(Object context, final String login, String password, boolean remember)
            throws ApplicationException, InterruptedException, AuthenticationException {
        if (!AccountServer.get().login(login, password)) {
            throw new AuthenticationException("wrong e-mail or password for " + login);
        }
        UserContext.login(login, AccountServer.get().node(login), new UserAccount() {
            public String getToken() {
                return login;
            }
        });
    }
}
