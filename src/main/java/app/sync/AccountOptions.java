package app.sync;

/** The options of a new account; build gives the defaults. */
public class AccountOptions {

    public AccountOptions build() {
        return this;
    }
}
