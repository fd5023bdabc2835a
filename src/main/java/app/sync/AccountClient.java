package app.sync;

/** The account server's client for new accounts. */
public class AccountClient {
    private static final AccountClient INSTANCE = new AccountClient();

    public static AccountClient getInstance() {
        return INSTANCE;
    }

    /** Creates the account of request; fails when its login is taken. */
    public void createAccount(AccountOptions options, AccountRequest request, Object picture, String password,
            String referralCode, Object language) throws ApplicationException {
        if (!AccountServer.get().createAccount(request.getLoginName().toString(), request.getEmail().toString(),
                password, request.getRoot())) {
            throw new ApplicationException(Messages.getString("AccountClient.error.exists", request.getLoginName()), false);
        }
    }
}
