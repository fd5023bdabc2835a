package app.sync;

/** Details of a group account: the company of its business groups, null for none. */
public class AccountDetails {
    private final CompanyId company;

    public AccountDetails(CompanyId company) {
        this.company = company;
    }

    public CompanyId getCompany() {
        return company;
    }
}
