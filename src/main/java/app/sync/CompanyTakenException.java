package app.sync;

/** Another account has a business group of the company. */
public class CompanyTakenException extends Exception {
    private final String company;

    public CompanyTakenException(String company) {
        super("company taken: " + company);
        this.company = company;
    }

    public String getCompanyName() {
        return company;
    }
}
